/*
 * Builds JSON object text from address_id, us and userid in that order, with each value quoted; a
 * field never set appears as the text null.
 */
package com.drarevel.cc.Request;

/**
 * 删除收货地址
 */
public class DelAddress {
	private String address_id;
	private String us;
	private String userid;
	
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@Override
	public String toString() {
		return "{\"address_id\":\"" + address_id
			+ "\",\"us\":\"" + us
			+ "\",\"userid\":\"" + userid + "\"}";
	}
}
