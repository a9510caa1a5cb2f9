/*
 * Renders userid, us and money as a JSON object; money stays a quoted string, so its format, such
 * as decimal places, is whatever the caller passes.
 */
package com.drarevel.cc.Request;

/**
 * 余额充值
 *
 * 结构：userid，us，充值金额
 */
public class Srecharge {
	private String userid;
	private String us;
	private String money;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public String toString() {
		return "{\"userid\":\"" + userid + "\",\"us\":\"" + us + "\",\"money\":\"" + money + "\"}";
	}
}
