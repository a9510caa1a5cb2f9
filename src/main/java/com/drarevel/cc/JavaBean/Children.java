/*
 * Holds one goods line as six string properties, read and written unchanged. It is not
 * Serializable.
 */
package com.drarevel.cc.JavaBean;

public class Children {
	private String goods_id;
	private String goods_name;
	private String goods_gg;
	private String num;
	/**
	 * price, num and money are stored independently as text, and nothing here computes money from
	 * price and num, so a caller that changes one must update the others itself.
	 */
	private String price;
	private String money;
	
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_gg() {
		return goods_gg;
	}
	public void setGoods_gg(String goods_gg) {
		this.goods_gg = goods_gg;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
