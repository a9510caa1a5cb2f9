/*
 * Renders userid and then us as a two-key JSON object with quoted values; a field never set
 * appears as the text null.
 */
package com.drarevel.cc.Request;

/**
 * 用户ID，us
 */
public class SUsUserId {
	private String userid;
	private String us;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us + "\"}";
	}
}
