/*
 * Plain holder pairing a dj_date string with a notice string. Both start null and are stored
 * unchanged.
 */
package com.drarevel.cc.JavaBean;

public class Dynamic {
	private String dj_date;
	private String notice;
	
	public String getDj_date() {
		return dj_date;
	}
	public void setDj_date(String dj_date) {
		this.dj_date = dj_date;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
}
