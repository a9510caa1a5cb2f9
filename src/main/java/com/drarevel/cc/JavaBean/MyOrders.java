/*
 * Holds one order as thirteen string properties and an int payment_id, each read and written
 * unchanged through its getter and setter. Amounts, dates and flags such as is_comment and
 * is_delivery are text, so callers parse or compare them themselves. It is not Serializable, so it
 * cannot pass through Java serialization as it stands.
 */
package com.drarevel.cc.JavaBean;

public class MyOrders {
	private String is_comment;
	private String order_id;
	private String delivery_money;
	private String is_delivery;
	/**
	 * lx_address, lx_name and lx_tel are flat strings here, whereas Paylist keeps fields with
	 * these names inside its nested Addr type.
	 */
	private String lx_address;
	private String lx_name;
	private String lx_tel;
	private String order_bh;
	private String order_date;
	private String order_type;
	private String status;
	private String payment_money;
	private String shop_id;
	/**
	 * This is the only primitive field. It reads 0 until setPayment_id is called, and any value
	 * passed in must already be an int, while CouponOff keeps a field of the same name as a
	 * String.
	 */
	private int payment_id;
	
	public String getIs_comment() {
		return is_comment;
	}
	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getDelivery_money() {
		return delivery_money;
	}
	public void setDelivery_money(String delivery_money) {
		this.delivery_money = delivery_money;
	}
	public String getIs_delivery() {
		return is_delivery;
	}
	public void setIs_delivery(String is_delivery) {
		this.is_delivery = is_delivery;
	}
	public String getLx_address() {
		return lx_address;
	}
	public void setLx_address(String lx_address) {
		this.lx_address = lx_address;
	}
	public String getLx_name() {
		return lx_name;
	}
	public void setLx_name(String lx_name) {
		this.lx_name = lx_name;
	}
	public String getLx_tel() {
		return lx_tel;
	}
	public void setLx_tel(String lx_tel) {
		this.lx_tel = lx_tel;
	}
	public String getOrder_bh() {
		return order_bh;
	}
	public void setOrder_bh(String order_bh) {
		this.order_bh = order_bh;
	}
	public String getOrder_date() {
		return order_date;
	}
	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayment_money() {
		return payment_money;
	}
	public void setPayment_money(String payment_money) {
		this.payment_money = payment_money;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public int getPayment_id() {
		return payment_id;
	}
	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}
}
