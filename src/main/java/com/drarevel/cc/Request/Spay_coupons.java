/*
 * Renders userid, us and card_id as quoted strings, and goods_ids as a JSON array.
 */
package com.drarevel.cc.Request;

/**
 * 选卡之后判断可用的优惠券
 *
 * 结构：userid、us、优惠卡id、商品ids
 */
public class Spay_coupons {
	private String userid;
	private String us;
	private String card_id;
	private String[] goods_ids;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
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
		sb.append("\"card_id\":\"" + card_id + "\",");
		
		sb.append("\"goods_ids\":[");
		// goods_ids must be set before toString, or .length throws NullPointerException; elements
		// go in unquoted, so {"3","7"} becomes [3,7].
		for(int i = 0; i < goods_ids.length; i++)
		{
			// A null element is skipped but its comma stays, so {"3",null,"7"} gives [3,,7].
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
