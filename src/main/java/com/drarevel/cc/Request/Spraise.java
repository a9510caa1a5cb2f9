/*
 * Renders userid, us and goods_id as a JSON object of quoted strings; each unset field prints as
 * null.
 */
package com.drarevel.cc.Request;

/**
 * 商品点赞
 */
public class Spraise {
	private String userid;
	private String us;
	private String goods_id;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"goods_id\":\"" + goods_id + "\"}";
	}
}
