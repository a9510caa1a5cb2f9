/*
 * Collects eight address fields through setters, and toString renders them as one JSON object with
 * the keys in declaration order and every value quoted.
 */
package com.drarevel.cc.Request;

/**
 * 新增 / 修改收货地址
 */
public class Sadd_address {
	private String userid;
	private String us;
	/**
	 * address_id and is_guest are sent like every other field; when left unset they appear as the
	 * text null inside quotes rather than being left out of the object.
	 */
	private String address_id;
	private String is_guest;
	private String lx_name;
	private String tel;
	private String address;
	/**
	 * isdefault is text, so whatever string the caller sets is written inside the quotes as given.
	 */
	private String isdefault;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUs(String us) {
		this.us = us;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public void setIs_guest(String is_guest) {
		this.is_guest = is_guest;
	}
	public void setLx_name(String lx_name) {
		this.lx_name = lx_name;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	
	@Override
	public String toString() {
		return "{\"userid\":\"" + userid
			+ "\",\"us\":\"" + us
			+ "\",\"address_id\":\"" + address_id
			+ "\",\"is_guest\":\"" + is_guest
			+ "\",\"lx_name\":\"" + lx_name
			+ "\",\"tel\":\"" + tel
			+ "\",\"address\":\"" + address
			+ "\",\"isdefault\":\"" + isdefault + "\"}";
	}
}
