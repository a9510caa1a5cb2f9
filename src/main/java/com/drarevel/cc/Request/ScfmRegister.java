/*
 * Renders token, tel, pass1, pass2 and code as a JSON object with quoted values, in that order.
 */
package com.drarevel.cc.Request;

/**
 * 注册
 *
 * 结构：签名，手机号，密码，确认密码，验证码
 */
public class ScfmRegister {
	private Token token;
	private String tel;
	private String pass1;
	private String pass2;
	private String code;
	
	/**
	 * The only constructor takes the token, so every instance carries the Token it was given,
	 * including null, which toString writes as the text null.
	 */
	public ScfmRegister(Token token)
	{
		this.token = token;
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
	public void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "{\"token\":\"" + token
			+ "\",\"tel\":\"" + tel
			+ "\",\"pass1\":\"" + pass1
			+ "\",\"pass2\":\"" + pass2
			+ "\",\"code\":\"" + code + "\"}";
	}
}
