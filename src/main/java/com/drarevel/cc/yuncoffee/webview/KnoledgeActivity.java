/*
 * Shows the knowledge list page at knowledge/knowledgelist, with "咖啡知识" as the title until the
 * page reports its own.
 */
package com.drarevel.cc.yuncoffee.webview;

/**
 * 咖啡知识
 */
public class KnoledgeActivity extends WebPageActivity {
	public KnoledgeActivity() {
		super("knowledge/knowledgelist", "咖啡知识");
	}
}
