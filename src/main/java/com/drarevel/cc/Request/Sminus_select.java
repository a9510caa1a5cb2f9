/*
 * Holds the parameters of a discount query and turns them into JSON object text in toString. The
 * scalar fields are quoted, and goods_ids becomes an array of unquoted values with null entries
 * dropped.
 */
package com.drarevel.cc.Request;

/**
 * 选区之后判断可用的优惠卡、优惠券
 */
public class Sminus_select {
	private String userid;
	private String us;
	private String shop_id;
	private String type;
	private String card_id;
	private String coupon_id;
	private String is_score;
	private String is_virtual;
	private String which;
	
	/**
	 * Must be non-null before toString runs, because the loop reads goods_ids.length.
	 */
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
	public String[] getGoods_ids() {
		return goods_ids;
	}
	public void setGoods_ids(String[] goods_ids) {
		this.goods_ids = goods_ids;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCard_id() {
		return card_id;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getIs_score() {
		return is_score;
	}
	public void setIs_score(String is_score) {
		this.is_score = is_score;
	}
	public String getIs_virtual() {
		return is_virtual;
	}
	public void setIs_virtual(String is_virtual) {
		this.is_virtual = is_virtual;
	}
	public String getWhich() {
		return which;
	}
	public void setWhich(String which) {
		this.which = which;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		// A null field prints as "null" inside quotes, not as a JSON null.
		sb.append("\"userid\":\"" + userid + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"shop_id\":\"" + shop_id + "\",");
		sb.append("\"type\":\"" + type + "\",");
		sb.append("\"card_id\":\"" + card_id + "\",");
		sb.append("\"coupon_id\":\"" + coupon_id + "\",");
		sb.append("\"is_score\":\"" + is_score + "\",");
		sb.append("\"is_virtual\":\"" + is_virtual + "\",");
		sb.append("\"which\":\"" + which + "\",");
		
		sb.append("\"goods_ids\":[");
		// The comma is decided by the buffer's last character, not the index: one is added only
		// when something already follows the '['. So nulls leave no empty slots. For
		// {null,"7",null,"9"}, "7" sees '[' and gets no comma, "9" sees '7' and gets one, giving
		// [7,9]. An all-null or empty array gives [].
		for(int i = 0; i < goods_ids.length; i++)
		{
			if(goods_ids[i] != null)
			{
				if(sb.charAt(sb.length() - 1) != '[')
					sb.append(",");
				sb.append(goods_ids[i]);
			}
		}
		sb.append("]");
		
		sb.append("}");
		
		return sb.toString();
	}
}
