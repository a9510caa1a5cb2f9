/*
 * Holds userid, us, coupon_id and a goods_ids array and turns them into JSON object text. The ids
 * are written as unquoted array elements.
 */
package com.drarevel.cc.Request;

/**
 * 选区之后判断可用的优惠卡
 * 
 * 结构：userid、us、优惠券id、商品ids
 */
public class Spay_cards {
	private String userid;
	private String us;
	private String coupon_id;
	
	private String[] goods_ids;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUs() {
		return us;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String[] getGoods_ids() {
		return goods_ids;
	}
	public void setGoods_ids(String[] goods_ids) {
		this.goods_ids = goods_ids;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		sb.append("\"userid\":\"" + userid + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"coupon_id\":\"" + coupon_id + "\",");
		
		sb.append("\"goods_ids\":[");
		// goods_ids must be non-null. A comma follows every index except the last, and a null
		// entry is skipped while its comma is still written, so ["3","4"] gives [3,4].
		for(int i = 0; i < goods_ids.length; i++)
		{
			if(goods_ids[i] != null)
				sb.append(goods_ids[i]);
			if(i != goods_ids.length - 1)
				sb.append(",");
		}
		sb.append("]");
		
		sb.append("}");
		
		return sb.toString();
	}
}
