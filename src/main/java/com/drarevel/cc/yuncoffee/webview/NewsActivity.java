/*
 * Shows the news list page at news/newslist, with "咖啡新闻" as the title until the page reports its
 * own.
 */
package com.drarevel.cc.yuncoffee.webview;

/**
 * 咖啡新闻
 */
public class NewsActivity extends WebPageActivity {
	public NewsActivity() {
		super("news/newslist", "咖啡新闻");
	}
}
