/*
 * Holds payment request fields (user, us, pid, remaining-money flag, payment password and device)
 * and joins them into JSON object text in toString, with every value quoted as a string.
 */
package com.drarevel.cc.Request;

public class Swechat_pay {
	private String userid;
	private String us;
	
	private String pid;
	private String is_remaining_money;
	private String pay_password;
	
	private String device;
	
	public String getIs_remaining_money() {
		return is_remaining_money;
	}
	public void setIs_remaining_money(String is_remaining_money) {
		this.is_remaining_money = is_remaining_money;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUs() {
		return us;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public String getPay_password() {
		return pay_password;
	}
	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}
	
	@Override
	public String toString() {
		// The six keys are written in this fixed order. Any unset field shows up as the text null
		// inside quotes, for example "device":"null".
		return "{\"userid\":\"" + userid
				+ "\",\"us\":\"" + us
				+ "\",\"pid\":\"" + pid
				+ "\",\"is_remaining_money\":\"" + is_remaining_money
				+ "\",\"pay_password\":\"" + pay_password
				+ "\",\"device\":\"" + device + "\"}";
	}
}
