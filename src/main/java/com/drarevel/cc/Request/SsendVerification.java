/*
 * Holds a token plus tel and type, and renders them as quoted JSON strings; type is not checked
 * against any allowed set here.
 */
package com.drarevel.cc.Request;

/**
 * 发送验证码
 *
 * 结构：签名，手机号，类型（register / reset）
 */
public class SsendVerification {
	private Token token;
	private String tel;
	private String type;
	
	public SsendVerification(Token token)
	{
		this.token = token;
	}
	
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "{\"token\":\"" + token
			+ "\",\"tel\":\"" + tel
			+ "\",\"type\":\"" + type + "\"}";
	}
}
