/*
 * Renders userid, us and payment_id as a JSON object of quoted strings; the request names a
 * payment_id rather than an order id, and unset fields print as null.
 */
package com.drarevel.cc.Request;

/**
 * 取消订单 / 申请退款
 */
public class Sorder_cancle {
	private String userid;
	private String us;
	private String payment_id;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"payment_id\":\"" + payment_id + "\"}";
	}
}
