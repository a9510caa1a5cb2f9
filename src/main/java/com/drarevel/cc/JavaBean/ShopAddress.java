/*
 * Holds a shop's address, shop_id, shop_name and tel as strings, read and written unchanged with
 * no validation. It is not Serializable.
 */
package com.drarevel.cc.JavaBean;

public class ShopAddress {
	private String address;
	private String shop_id;
	private String shop_name;
	private String tel;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
