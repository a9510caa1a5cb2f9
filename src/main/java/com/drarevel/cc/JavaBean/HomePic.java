/*
 * Holds four string properties, content, goods_id, goods_name and logo_pic, read and written
 * unchanged. Unlike DrarevelGoods, which has the last three names too, it is not Serializable.
 */
package com.drarevel.cc.JavaBean;

public class HomePic {
	private String content;
	private String goods_id;
	private String goods_name;
	private String logo_pic;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getLogo_pic() {
		return logo_pic;
	}
	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}
}
