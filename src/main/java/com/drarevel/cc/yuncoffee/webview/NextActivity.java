/*
 * Shows the page at activity/nextcoffee, with "下一杯咖啡" as the title until the page reports its own.
 */
package com.drarevel.cc.yuncoffee.webview;

/**
 * 下一杯咖啡
 */
public class NextActivity extends WebPageActivity {
	public NextActivity() {
		super("activity/nextcoffee", "下一杯咖啡");
	}
}
