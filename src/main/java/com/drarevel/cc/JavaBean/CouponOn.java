/*
 * Holds a coupon as seven string properties whose names match fields of CouponOff; valid,
 * pic_status, is_used and payment_id are not included here. The two classes share no parent type,
 * so converting one into the other means copying each field through its setter. It is Serializable
 * with a fixed serialVersionUID.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class CouponOn implements Serializable {
	private static final long serialVersionUID = 1L;
	private String coupon_id;
	private String coupon_type;
	private String coupon_name;
	private String id;
	private String end_date;
	private String type_name;
	private String money;
	
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(String coupon_type) {
		this.coupon_type = coupon_type;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
