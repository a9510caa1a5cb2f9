/*
 * Renders code, tel, us and userid as a JSON object of quoted strings; code comes first, unlike
 * the classes that lead with userid or us.
 */
package com.drarevel.cc.Request;

/**
 * 支付密码验证码校验
 */
public class Spay_validmsg {
	private String code;
	private String tel;
	private String us;
	private String userid;
	
	public void setCode(String code) {
		this.code = code;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@Override
	public String toString() {
		return "{\"code\":\"" + code
			+ "\",\"tel\":\"" + tel
			+ "\",\"us\":\"" + us
			+ "\",\"userid\":\"" + userid + "\"}";
	}
}
