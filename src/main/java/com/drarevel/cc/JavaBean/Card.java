/*
 * Plain holder of five string properties. Unlike several sibling beans it does not implement
 * Serializable, and Paylist declares its own nested Card type rather than using this one.
 */
package com.drarevel.cc.JavaBean;

public class Card {
	private String id;
	private String card_name;
	/**
	 * Both dates are plain strings, and nothing here checks their format or that begin_date comes
	 * before end_date.
	 */
	private String begin_date;
	private String end_date;
	private String type_name;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getBegin_date() {
		return begin_date;
	}
	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
