/*
 * Holds one goods item as eleven string properties, each read and written unchanged through its
 * getter and setter. It is Serializable with a fixed serialVersionUID, so it can travel through
 * Java serialization.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class DrarevelGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gg;
	private String goods_id;
	private String goods_name;
	/**
	 * ishb, ishot and status are kept as strings, not booleans, so any test on them compares text.
	 */
	private String ishb;
	/**
	 * price is text here, while ShoppingcartGoods keeps price as a double, so copying between the
	 * two needs parsing; Double.parseDouble throws NumberFormatException on text that is not a
	 * number.
	 */
	private String price;
	private String status;
	private String ishot;
	private String title;
	private String logo_pic;
	private String praise_num;
	private String mx_id;
	
	public String getGg() {
		return gg;
	}
	public void setGg(String gg) {
		this.gg = gg;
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
	public String getIshb() {
		return ishb;
	}
	public void setIshb(String ishb) {
		this.ishb = ishb;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo_pic() {
		return logo_pic;
	}
	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}
	public String getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}
	public String getMx_id() {
		return mx_id;
	}
	public void setMx_id(String mx_id) {
		this.mx_id = mx_id;
	}
}
