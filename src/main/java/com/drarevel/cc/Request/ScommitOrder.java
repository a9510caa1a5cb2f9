/*
 * Holds the fields of an order submission and turns them into JSON object text in toString. Scalar
 * fields go out as quoted strings, and bz is escaped through JSONObject.quote. The four arrays
 * become JSON arrays whose elements are written without quotes. Each array is written at its own
 * length, with no check that the lengths match.
 */
package com.drarevel.cc.Request;

import org.json.JSONObject;

/**
 * 提交订单协议
 */
public class ScommitOrder {
	private String shop_id;
	private String userid;
	private String us;
	private String card_id;
	private String coupon_id;
	private String is_score;
	private String is_virtual;
	private String bz;
	private String isyun;
	private String type;
	private String addr_id;		//收货地址id
	private String is_appoint;
	
	/**
	 * These are longs that default to 0, and toString wraps them in quotes, so an unset value goes
	 * out as "0".
	 */
	private long appoint_begin;
	private long appoint_end;
	
	private String hb_bz;
	private String hb_count;
	
	/**
	 * All four arrays must be non-null before toString runs, because each loop reads .length and a
	 * null array throws NullPointerException.
	 */
	private String[] goods_ids;
	private String[] nums;
	private String[] prices;
	private String[] moneys;

	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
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
	public String[] getNums() {
		return nums;
	}
	public void setNums(String[] nums) {
		this.nums = nums;
	}
	public String[] getPrices() {
		return prices;
	}
	public void setPrices(String[] prices) {
		this.prices = prices;
	}
	public String[] getMoneys() {
		return moneys;
	}
	public void setMoneys(String[] moneys) {
		this.moneys = moneys;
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
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getIsyun() {
		return isyun;
	}
	public void setIsyun(String isyun) {
		this.isyun = isyun;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAddr_id() {
		return addr_id;
	}
	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}
	public String getIs_appoint() {
		return is_appoint;
	}
	public void setIs_appoint(String is_appoint) {
		this.is_appoint = is_appoint;
	}
	public long getAppoint_begin() {
		return appoint_begin;
	}
	public void setAppoint_begin(long appoint_begin) {
		this.appoint_begin = appoint_begin;
	}
	public long getAppoint_end() {
		return appoint_end;
	}
	public void setAppoint_end(long appoint_end) {
		this.appoint_end = appoint_end;
	}
	
	public String getHb_bz() {
		return hb_bz;
	}
	public void setHb_bz(String hb_bz) {
		this.hb_bz = hb_bz;
	}
	public String getHb_count() {
		return hb_count;
	}
	public void setHb_count(String hb_count) {
		this.hb_count = hb_count;
	}
	@Override
	public String toString() {
		// The text is built by hand, so keys always appear in the order appended below, whatever
		// order the fields are declared in.
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		// A null scalar field prints as the text null inside quotes, for example "userid":"null",
		// not as a JSON null.
		sb.append("\"userid\":\"" + userid + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"shop_id\":\"" + shop_id + "\",");
		sb.append("\"card_id\":\"" + card_id + "\",");
		sb.append("\"coupon_id\":\"" + coupon_id + "\",");
		sb.append("\"is_score\":\"" + is_score + "\",");
		sb.append("\"is_virtual\":\"" + is_virtual + "\",");
		// JSONObject.quote adds the surrounding quotes itself and escapes quotes and control
		// characters, so the usual quote marks are left out here. A null or empty bz gives "".
		sb.append("\"bz\":" + JSONObject.quote(bz) + ",");
		sb.append("\"isyun\":\"" + isyun + "\",");
		sb.append("\"type\":\"" + type + "\",");
		sb.append("\"addr_id\":\"" + addr_id + "\",");
		sb.append("\"is_appoint\":\"" + is_appoint + "\",");
		sb.append("\"appoint_begin\":\"" + appoint_begin + "\",");
		sb.append("\"appoint_end\":\"" + appoint_end + "\",");
		sb.append("\"hb_bz\":\"" + hb_bz + "\",");
		sb.append("\"hb_count\":\"" + hb_count + "\",");
		
		sb.append("\"goods_ids\":[");
		// A comma follows every element except the last, so an array of length 3 gets two commas
		// and an empty array gives []. Elements carry no quotes, so ids "12" and "15" give
		// [12,15].
		for(int i = 0; i < goods_ids.length; i++)
		{
			if(goods_ids[i] != null)
				sb.append(goods_ids[i]);
			if(i != goods_ids.length - 1)
				sb.append(",");
		}
		sb.append("],");
		
		sb.append("\"nums\":[");
		for(int i = 0; i < nums.length; i++)
		{
			if(nums[i] != null)
				sb.append(nums[i]);
			if(i != nums.length - 1)
				sb.append(",");
		}
		sb.append("],");
		
		sb.append("\"prices\":[");
		for(int i = 0; i < prices.length; i++)
		{
			if(prices[i] != null)
				sb.append(prices[i]);
			if(i != prices.length - 1)
				sb.append(",");
		}
		sb.append("],");
		
		sb.append("\"moneys\":[");
		for(int i = 0; i < moneys.length; i++)
		{
			if(moneys[i] != null)
				sb.append(moneys[i]);
			if(i != moneys.length - 1)
				sb.append(",");
		}
		// This is the final member, so there is no trailing comma before the closing brace.
		sb.append("]");
		
		sb.append("}");
		
		return sb.toString();
	}
}
