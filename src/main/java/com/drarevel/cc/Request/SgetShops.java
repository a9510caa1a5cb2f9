/*
 * toString builds the JSON object text for this request. A numeric 0 stands in for an absent
 * userid, and coordinates written as 0.0 are shortened to 0.
 */
package com.drarevel.cc.Request;

/**
 * 获取附近店铺
 * 
 * 结构：type_id、userid、us、当前经度、
 * 当前纬度、是否启动GPS定位
 */
public class SgetShops {
	private String type_id;
	private String userid;
	private String us;
	private String x;
	private String y;
	private String is_gps;
	
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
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
	public String getIs_gps() {
		return is_gps;
	}
	public void setIs_gps(String is_gps) {
		this.is_gps = is_gps;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		sb.append("\"type_id\":\"" + type_id + "\"");
		// When userid is null, the key gets a bare number instead of a quoted string, giving
		// "userid":0.
		if(userid != null)
			sb.append(",\"userid\":\"" + userid + "\"");
		else
			sb.append(",\"userid\":" + 0 + "");
		sb.append(",\"us\":\"" + us + "\"");
		// toString changes the fields themselves: after a "0.0" is rewritten, getX returns "0". x
		// and y must be non-null or equals throws. Only the exact text is matched, so "0.00" or
		// "-0.0" pass through unchanged.
		if(x.equals("0.0"))
			x = "0";
		if(y.equals("0.0"))
			y = "0";
		sb.append(",\"x\":\"" + x + "\"");
		sb.append(",\"y\":\"" + y + "\"");
		sb.append(",\"is_gps\":\"" + is_gps + "\"");
		sb.append("}");
		
		return sb.toString();
	}
}
