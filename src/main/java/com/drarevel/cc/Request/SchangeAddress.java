/*
 * Collects four request fields through setters and renders them in toString as a flat JSON object,
 * every value quoted as a string.
 */
package com.drarevel.cc.Request;

/**
 * 地址转坐标
 */
public class SchangeAddress {
	private String userid;
	private String us;
	private String address;
	private String status;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		// A field never set prints as the quoted text null.
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"address\":\"" + address
			+ "\",\"status\":\"" + status + "\"}";
	}
}
