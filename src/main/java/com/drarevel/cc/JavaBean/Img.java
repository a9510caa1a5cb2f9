/*
 * Holds a picture URL string and a userid string. It is Serializable, so lists of it inside
 * Comment can be serialized with the comment.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class Img implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pic_url;
	private String userid;
	
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
