/*
 * Renders status, us and userid as JSON text with every value quoted, so the int status 1 becomes
 * "status":"1" and an unset status gives "0".
 */
package com.drarevel.cc.Request;

/**
 * 按配送方式获取地址
 */
public class SSelectAddress {
	private int status;
	private String us;
	private String userid;
	
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@Override
	public String toString() {
		return "{\"status\":\"" + status
			+ "\",\"us\":\"" + us
			+ "\",\"userid\":\"" + userid + "\"}";
	}
}
