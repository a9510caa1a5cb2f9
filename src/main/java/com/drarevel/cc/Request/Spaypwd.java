/*
 * Holds a token and seven strings, and always writes all eight keys in fixed order as quoted JSON
 * strings.
 */
package com.drarevel.cc.Request;

/**
 * 设置、重置、修改支付密码
 *
 * 结构：签名，userid，us，手机号，验证码，原支付密码，支付密码，确认支付密码
 */
public class Spaypwd {
	private Token token;
	private String userid;
	private String us;
	private String tel;
	private String valid;
	private String old_password;
	private String pay_password;
	private String pay_password2;

	public Spaypwd(Token token)
	{
		this.token = token;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public void setOld_password(String old_password) {
		this.old_password = old_password;
	}
	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}
	public void setPay_password2(String pay_password2) {
		this.pay_password2 = pay_password2;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Nothing is omitted, unlike SchangeInfo: any field never set, for example old_password,
		// is still sent as the quoted text null.
		sb.append("{");
		sb.append("\"token\":\"" + token + "\",");
		sb.append("\"userid\":\"" + userid + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"tel\":\"" + tel + "\",");
		sb.append("\"valid\":\"" + valid + "\",");
		sb.append("\"old_password\":\"" + old_password + "\",");
		sb.append("\"pay_password\":\"" + pay_password + "\",");
		// Only this last entry has no trailing comma, which keeps the object well formed; a key
		// appended after it needs a comma added here.
		sb.append("\"pay_password2\":\"" + pay_password2 + "\"");
		sb.append("}");

		return sb.toString();
	}
}
