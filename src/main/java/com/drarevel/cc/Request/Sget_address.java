/*
 * Renders userid, us and is_guest as a JSON object; is_guest is a quoted string like the others,
 * not a JSON boolean.
 */
package com.drarevel.cc.Request;

/**
 * 收货地址列表
 */
public class Sget_address {
	private String userid;
	private String us;
	private String is_guest;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setIs_guest(String is_guest) {
		this.is_guest = is_guest;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"is_guest\":\"" + is_guest + "\"}";
	}
}
