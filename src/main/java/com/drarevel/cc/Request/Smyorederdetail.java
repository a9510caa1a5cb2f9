/*
 * Renders us, userid and order_id, in that order, as a JSON object of quoted strings; unset fields
 * print as null.
 */
package com.drarevel.cc.Request;

/**
 * 订单详情
 */
public class Smyorederdetail {
	private String us;
	private String userid;
	private String order_id;
	
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	
	@Override
	public String toString() {
		return "{\"us\":\"" + us
			+ "\",\"userid\":\"" + userid
			+ "\",\"order_id\":\"" + order_id + "\"}";
	}
}
