/*
 * Renders five strings as a JSON object with every value quoted: userid, us, goods_id, shop_id and
 * device.
 */
package com.drarevel.cc.Request;

/**
 * 商品详情
 */
public class Sgetgoodsinfo {
	private String userid;
	private String us;
	private String goods_id;
	private String shop_id;
	private String device;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	
	@Override
	public String toString() {
		// Any field never set prints as the quoted text null, so all five should be set before
		// toString.
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"goods_id\":\"" + goods_id
			+ "\",\"shop_id\":\"" + shop_id
			+ "\",\"device\":\"" + device + "\"}";
	}
}
