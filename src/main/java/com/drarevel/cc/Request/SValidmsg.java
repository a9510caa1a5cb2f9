/*
 * Renders token, tel and code as quoted JSON values. The token is inserted through its string
 * conversion, which gives the text null if setToken was never called.
 */
package com.drarevel.cc.Request;

/**
 * 校验验证码
 *
 * 结构：签名，手机号，验证码
 */
public class SValidmsg {
	private Token token;
	private String tel;
	private String code;
	
	public void setToken(Token token) {
		this.token = token;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "{\"token\":\"" + token
			+ "\",\"tel\":\"" + tel
			+ "\",\"code\":\"" + code + "\"}";
	}
}
