/*
 * Holds one coupon record as eleven string properties, each read and written unchanged through its
 * getter and setter. Flags such as valid, is_used and pic_status, and the amount in money, are
 * text, so callers compare or parse them themselves. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class CouponOff implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * valid, is_used and end_date are kept separately, and nothing here ties one to another.
	 */
	private String valid;
	private String coupon_id;
	private String coupon_type;
	private String coupon_name;
	private String id;
	private String pic_status;
	private String is_used;
	private String end_date;
	private String type_name;
	private String money;
	/**
	 * payment_id is a String here, while MyOrders keeps a field of the same name as an int, so
	 * moving a value between them needs a conversion.
	 */
	private String payment_id;
	
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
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
	public String getPic_status() {
		return pic_status;
	}
	public void setPic_status(String pic_status) {
		this.pic_status = pic_status;
	}
	public String getIs_used() {
		return is_used;
	}
	public void setIs_used(String is_used) {
		this.is_used = is_used;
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
	public String getPayment_id() {
		return payment_id;
	}
	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
}
