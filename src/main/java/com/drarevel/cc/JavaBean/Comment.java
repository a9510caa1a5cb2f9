/*
 * Holds one comment: its author, score, text and time, any attached images, and a string-to-string
 * map named comment_level. Each property is read and replaced through its getter and setter. The
 * list and the map are stored by reference, so changes made to them after setting are seen through
 * the getter. It is Serializable with a fixed serialVersionUID, and Img also implements
 * Serializable, which the image list's elements need for a comment to be serialized.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment_username;
	private String comment_comment_id;
	private String comment_score;
	private String comment_content;
	/**
	 * has_pic and pic_url are kept apart from the img list, so setting the list does not update
	 * them.
	 */
	private String has_pic;
	private String pic_url;
	private String comment_time;
	private String comment_userid;
	/**
	 * No default list is created, so this stays null until setImg is called.
	 */
	private List<Img> img;
	private Map<String, String> comment_level;
	
	public String getComment_username() {
		return comment_username;
	}
	public void setComment_username(String comment_username) {
		this.comment_username = comment_username;
	}
	public String getComment_comment_id() {
		return comment_comment_id;
	}
	public void setComment_comment_id(String comment_comment_id) {
		this.comment_comment_id = comment_comment_id;
	}
	public String getComment_score() {
		return comment_score;
	}
	public void setComment_score(String comment_score) {
		this.comment_score = comment_score;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getHas_pic() {
		return has_pic;
	}
	public void setHas_pic(String has_pic) {
		this.has_pic = has_pic;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	public String getComment_userid() {
		return comment_userid;
	}
	public void setComment_userid(String comment_userid) {
		this.comment_userid = comment_userid;
	}
	public List<Img> getImg() {
		return img;
	}
	public void setImg(List<Img> img) {
		this.img = img;
	}
	public Map<String, String> getComment_level() {
		return comment_level;
	}
	public void setComment_level(Map<String, String> comment_level) {
		this.comment_level = comment_level;
	}
}
