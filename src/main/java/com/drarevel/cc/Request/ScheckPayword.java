/*
 * Renders us and userid as a two-field JSON object; unset values print as the quoted text null.
 */
package com.drarevel.cc.Request;

/**
 * 是否已设置支付密码
 */
public class ScheckPayword {
	private String us;
	private String userid;
	
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@Override
	public String toString() {
		return "{\"us\":\"" + us
			+ "\",\"userid\":\"" + userid + "\"}";
	}
}
