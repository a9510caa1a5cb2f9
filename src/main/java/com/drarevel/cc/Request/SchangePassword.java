/*
 * Stores a token and five strings, and renders them in fixed order as a JSON object whose values
 * are all quoted strings.
 */
package com.drarevel.cc.Request;

/**
 * 修改登录密码
 *
 * 结构：签名，us，用户ID，原密码，新密码，确认密码
 */
public class SchangePassword {
	private Token token;
	private String us;
	private String userid;
	private String pwd;
	private String pwd1;
	private String pwd2;
	
	public SchangePassword(Token token)
	{
		this.token = token;
	}
	
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setPwd1(String pwd1) {
		this.pwd1 = pwd1;
	}
	public void setPwd2(String pwd2) {
		this.pwd2 = pwd2;
	}
	
	@Override
	public String toString() {
		// The token is inserted through its toString, and any field never set appears as the
		// quoted text null.
		return "{\"token\":\"" + token
			+ "\",\"us\":\"" + us
			+ "\",\"userid\":\"" + userid
			+ "\",\"pwd\":\"" + pwd
			+ "\",\"pwd1\":\"" + pwd1
			+ "\",\"pwd2\":\"" + pwd2 + "\"}";
	}
}
