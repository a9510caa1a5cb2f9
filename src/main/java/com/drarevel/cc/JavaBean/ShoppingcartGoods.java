/*
 * Holds one cart item as seven string properties and a double price, each read and written
 * unchanged through its getter and setter.
 */
package com.drarevel.cc.JavaBean;

public class ShoppingcartGoods {
	private String goods_name;
	private String goods_id;
	private String gg;
	private String ishb;
	private String ishot;
	private String num;
	private String money;
	/**
	 * price is a double and reads 0.0 until set, while num and money stay text, so the caller
	 * works out any line total, for example by parsing num "3" and multiplying by price 2.5 to get
	 * 7.5.
	 */
	private double price;
	
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGg() {
		return gg;
	}
	public void setGg(String gg) {
		this.gg = gg;
	}
	public String getIshb() {
		return ishb;
	}
	public void setIshb(String ishb) {
		this.ishb = ishb;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
}
