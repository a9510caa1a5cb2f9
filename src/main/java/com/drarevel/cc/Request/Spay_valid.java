/*
 * Renders userid, us and pid as a JSON object of quoted strings, with each unset field printing as
 * null.
 */
package com.drarevel.cc.Request;

/**
 * 查询支付结果
 */
public class Spay_valid {
	private String userid;
	private String us;
	private String pid;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"pid\":\"" + pid + "\"}";
	}
}
