/*
 * Collects four strings through setters, and toString writes them as a JSON object with the keys
 * order_id, shop_id, us and userid in that fixed order. There are no getters, so toString is the
 * only way the values leave the object, and an unset field appears as the text null inside quotes.
 */
package com.drarevel.cc.JavaBean;

/**
 * 上传评论图片
 *
 * 结构：订单id，店铺id，us，用户ID
 */
public class UploadPic {
	private String order_id;
	private String shop_id;
	private String us;
	private String userid;
	
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@Override
	public String toString() {
		return "{\"order_id\":\"" + order_id
			+ "\",\"shop_id\":\"" + shop_id
			+ "\",\"us\":\"" + us
			+ "\",\"userid\":\"" + userid + "\"}";
	}
}
