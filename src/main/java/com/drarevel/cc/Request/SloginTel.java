/*
 * Holds a token from the constructor plus tel and valid, and renders all three as a JSON object of
 * quoted strings.
 */
package com.drarevel.cc.Request;

/**
 * 手机号验证码登录
 *
 * 结构：签名，手机号，验证码
 */
public class SloginTel {
	private Token token;
	private String tel;
	private String valid;
	
	public SloginTel(Token token)
	{
		this.token = token;
	}
	
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	
	@Override
	public String toString() {
		return "{\"token\":\"" + token
			+ "\",\"tel\":\"" + tel
			+ "\",\"valid\":\"" + valid + "\"}";
	}
}
