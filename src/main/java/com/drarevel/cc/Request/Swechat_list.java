/*
 * Renders userid, us and pid as a JSON object of quoted strings, the same shape as Spay_valid.
 */
package com.drarevel.cc.Request;

/**
 * 支付方式列表
 */
public class Swechat_list {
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
