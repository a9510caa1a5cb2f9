/*
 * Renders userid, us and status as a JSON object of quoted strings; status is sent exactly as the
 * caller set it.
 */
package com.drarevel.cc.Request;

/**
 * 我的订单
 */
public class Smyorders {
	private String userid;
	private String us;
	private String status;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"status\":\"" + status + "\"}";
	}
}
