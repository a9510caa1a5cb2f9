/*
 * Renders userid, us, type and shop_id as quoted strings, then goods_ids as a JSON array built
 * from an ArrayList.
 */
package com.drarevel.cc.Request;

import java.util.ArrayList;

/**
 * 去结算
 *
 * 结构：userid、us、配送方式、商品ids、店铺id
 */
public class Spay_list {
	private String userid;
	private String us;
	private String type;
	private ArrayList<String> goods_ids;
	private String shop_id;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setGoods_ids(ArrayList<String> goods_ids) {
		this.goods_ids = goods_ids;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		sb.append("\"userid\":\"" + userid + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"type\":\"" + type + "\",");
		// Output order differs from declaration order: shop_id comes before the goods_ids array.
		sb.append("\"shop_id\":\"" + shop_id + "\",");
		
		sb.append("\"goods_ids\":[");
		// goods_ids must be set first, or size() throws NullPointerException; elements go in
		// unquoted and a null leaves an empty slot, so ["12",null] gives [12,].
		for(int i = 0; i < goods_ids.size(); i++)
		{
			if(goods_ids.get(i) != null)
				sb.append(goods_ids.get(i));
			if(i != goods_ids.size() - 1)
				sb.append(",");
		}
		sb.append("]");
		sb.append("}");
		
		return sb.toString();
	}
}
