/*
 * Renders the page value as a one-key JSON object, for example {"page":"2"}.
 */
package com.drarevel.cc.Request;

/**
 * 评论分页
 */
public class Page {
	private String page;
	
	public void setPage(String page) {
		this.page = page;
	}
	
	@Override
	public String toString() {
		return "{\"page\":\"" + page + "\"}";
	}
}
