/*
 * Holds eight string values for a comment summary, each read and written unchanged through its
 * getter and setter. It is Serializable with a fixed serialVersionUID, so it can pass through Java
 * serialization.
 */
package com.drarevel.cc.JavaBean;

import java.io.Serializable;

public class AllComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment_pic_total;
	private String onlytext_comment_total;
	/**
	 * one to five are five separate fields rather than an array, so code that walks them in order
	 * has to call each getter by name.
	 */
	private String one;
	private String two;
	private String three;
	private String four;
	private String five;
	/**
	 * This field has no tie to the comment_score field of Comment; each object keeps its own
	 * value.
	 */
	private String comment_score;
	
	public String getComment_pic_total() {
		return comment_pic_total;
	}
	public void setComment_pic_total(String comment_pic_total) {
		this.comment_pic_total = comment_pic_total;
	}
	public String getOnlytext_comment_total() {
		return onlytext_comment_total;
	}
	public void setOnlytext_comment_total(String onlytext_comment_total) {
		this.onlytext_comment_total = onlytext_comment_total;
	}
	public String getOne() {
		return one;
	}
	public void setOne(String one) {
		this.one = one;
	}
	public String getTwo() {
		return two;
	}
	public void setTwo(String two) {
		this.two = two;
	}
	public String getThree() {
		return three;
	}
	public void setThree(String three) {
		this.three = three;
	}
	public String getFour() {
		return four;
	}
	public void setFour(String four) {
		this.four = four;
	}
	public String getFive() {
		return five;
	}
	public void setFive(String five) {
		this.five = five;
	}
	public String getComment_score() {
		return comment_score;
	}
	public void setComment_score(String comment_score) {
		this.comment_score = comment_score;
	}
}
