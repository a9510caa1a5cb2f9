package com.drarevel.cc.JavaBean;

/**
 * Holds one contact address as five string properties, read and written unchanged. isdefault is
 * text, and nothing here ensures that only one address is marked as default.
 */
public class Lx_address {
	private String id;
	private String isdefault;
	private String address;
	private String lx_name;
	private String tel;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLx_name() {
		return lx_name;
	}
	public void setLx_name(String lx_name) {
		this.lx_name = lx_name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
