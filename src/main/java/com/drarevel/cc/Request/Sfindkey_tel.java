/*
 * Renders a token and four strings as a JSON object of quoted strings, in fixed order.
 */
package com.drarevel.cc.Request;

/**
 * 找回密码
 *
 * 结构：签名，MD5(手机号+验证码)，手机号，新密码，确认密码
 */
public class Sfindkey_tel {
	private Token token;
	private String valid;
	private String tel;
	private String pass1;
	private String pass2;
	
	public Sfindkey_tel(Token token)
	{
		this.token = token;
	}
	
	/**
	 * valid is stored as passed; no hashing happens here, so the caller must supply the final
	 * value.
	 */
	public void setValid(String valid) {
		this.valid = valid;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setPass1(String pass1) {
		this.pass1 = pass1;
	}
	public void setPass2(String pass2) {
		this.pass2 = pass2;
	}
	
	@Override
	public String toString() {
		return "{\"token\":\"" + token
			+ "\",\"valid\":\"" + valid
			+ "\",\"tel\":\"" + tel
			+ "\",\"pass1\":\"" + pass1
			+ "\",\"pass2\":\"" + pass2 + "\"}";
	}
}
