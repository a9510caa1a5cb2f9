/*
 * Collects the fields of a comment submission through setters, and toString renders them as JSON
 * text. Every scalar is written as a quoted string, and one that was never set appears as the text
 * null inside quotes.
 */
package com.drarevel.cc.Request;

/**
 * 发表评论
 *
 * 结构：评论内容，评分，订单id，店铺id，us，用户ID，是否匿名，图片ids
 */
public class AddComment {
	private String comment_content;
	private String comment_score;
	private String order_id;
	private String shop_id;
	private String us;
	private String userid;
	private String[] pic;
	private String is_anonymous;
	
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public void setComment_score(String comment_score) {
		this.comment_score = comment_score;
	}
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
	public void setPic(String[] pic) {
		this.pic = pic;
	}
	public void setIs_anonymous(String is_anonymous) {
		this.is_anonymous = is_anonymous;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		sb.append("\"comment_content\":\"" + comment_content + "\",");
		sb.append("\"comment_score\":\"" + comment_score + "\",");
		sb.append("\"order_id\":\"" + order_id + "\",");
		sb.append("\"shop_id\":\"" + shop_id + "\",");
		sb.append("\"us\":\"" + us + "\",");
		sb.append("\"userid\":\"" + userid + "\",");
		sb.append("\"is_anonymous\":\"" + is_anonymous + "\",");
		
		// setPic must have been given an array before toString runs, because pic.length is read
		// here. Entries are written without quotes and joined by commas, so ids "12" and "15" give
		// "pic":[12,15], and an empty array gives "pic":[].
		sb.append("\"pic\":[");
		for(int i = 0; i < pic.length; i++)
		{
			// A null entry adds no text, but the comma after it is still written, so the
			// separators stay in step with the index.
			if(pic[i] != null)
				sb.append(pic[i]);
			if(i != pic.length - 1)
				sb.append(",");
		}
		sb.append("]");
		sb.append("}");
		
		return sb.toString();
	}
}
