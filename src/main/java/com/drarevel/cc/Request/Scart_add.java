/*
 * Renders userid, us, shop_id, num and goods_id as a JSON object with quoted values, in that
 * order. num is a String, so a count of 2 is sent as "num":"2", and any field never set is sent as
 * the text null inside quotes.
 */
package com.drarevel.cc.Request;

/**
 * 加入购物车
 */
public class Scart_add {
	private String userid;
	private String us;
	private String shop_id;
	private String num;
	private String goods_id;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"shop_id\":\"" + shop_id
			+ "\",\"num\":\"" + num
			+ "\",\"goods_id\":\"" + goods_id + "\"}";
	}
}
