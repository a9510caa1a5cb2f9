/*
 * Request holder whose toString puts the token's string form together with userid and us, each as
 * a quoted JSON value.
 */
package com.drarevel.cc.Request;

/**
 *发送个人信息
 *
 *结构：签名，用户ID，us
 *
 */
public class SpersonalInfo {
	private String us;
	private String userid;
	private Token token;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUs() {
		return us;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public Token getToken() {
		return token;
	}
	public void setToken(Token token) {
		this.token = token;
	}
	
	/**
	 * The only constructor needs a Token. userid and us stay null until set, and then print as
	 * "null".
	 */
	public SpersonalInfo(Token token)
	{
		this.token = token;
	}
	
	@Override
	public String toString() {
		// The concatenation calls Token.toString, so the signature string goes in here. A null
		// token prints as "null".
		return "{\"token\":\"" + getToken()
			+ "\",\"userid\":\"" + getUserid() 
			+ "\",\"us\":\"" + getUs() + "\"}";
	}
}
