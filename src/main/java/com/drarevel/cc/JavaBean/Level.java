/*
 * Pairs a text label with a float score. HomeColumnar draws lv as a row label and clamps score to
 * 0–100 as a percentage.
 */
package com.drarevel.cc.JavaBean;

public class Level {
	private String lv;
	private float score;
	
	public String getLv() {
		return lv;
	}
	public void setLv(String lv) {
		this.lv = lv;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
}
