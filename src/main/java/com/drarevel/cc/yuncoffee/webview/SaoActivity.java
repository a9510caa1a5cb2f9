/*
 * Shows the page at activity/sao, with "扫一扫" as the title until the page reports its own.
 */
package com.drarevel.cc.yuncoffee.webview;

/**
 * 扫一扫
 */
public class SaoActivity extends WebPageActivity {
	public SaoActivity() {
		super("activity/sao", "扫一扫");
	}
}
