/*
 * Holds one user's profile as seventeen string properties, each read and replaced unchanged
 * through its getter and setter with no validation or conversion. Values that look numeric or
 * date-like, such as age and the two birthday fields, are kept as text, so any parsing is left to
 * the caller. It implements Serializable with a fixed serialVersionUID, so an instance can be
 * written and read back by Java serialization as long as the field set stays compatible.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class Account implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tags;
	private String email_status;
	/**
	 * birthday and birthday_ymd are independent fields: setting one leaves the other as it was, so
	 * a caller that updates one must update the other itself to keep them matching.
	 */
	private String birthday;
	private String occupation;
	private String sex;
	private String identity_card;
	private String tel;
	private String recommended_code;
	private String pic_url;
	private String birthday_ymd;
	/**
	 * id and user_id are likewise separate values, and no link is kept between them.
	 */
	private String id;
	private String user_name;
	private String background_pic;
	private String nationality;
	private String email;
	/**
	 * age is stored text and is never computed from birthday here.
	 */
	private String age;
	private String user_id;
	
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getEmail_status() {
		return email_status;
	}
	public void setEmail_status(String email_status) {
		this.email_status = email_status;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getIdentity_card() {
		return identity_card;
	}
	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getRecommended_code() {
		return recommended_code;
	}
	public void setRecommended_code(String recommended_code) {
		this.recommended_code = recommended_code;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getBirthday_ymd() {
		return birthday_ymd;
	}
	public void setBirthday_ymd(String birthday_ymd) {
		this.birthday_ymd = birthday_ymd;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getBackground_pic() {
		return background_pic;
	}
	public void setBackground_pic(String background_pic) {
		this.background_pic = background_pic;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
