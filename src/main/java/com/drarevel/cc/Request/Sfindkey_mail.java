/*
 * Pairs a token with an email and renders both as a JSON object; the token text comes from its
 * toString.
 */
package com.drarevel.cc.Request;

/**
 * 邮箱找回密码
 *
 * 结构：签名，邮箱
 */
public class Sfindkey_mail {
	private Token token;
	private String email;

	public Sfindkey_mail(Token token)
	{
		this.token = token;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		return "{\"token\":\"" + token + "\",\"email\":\"" + email + "\"}";
	}
}
