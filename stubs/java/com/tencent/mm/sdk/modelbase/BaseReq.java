// Stand-in for the old WeChat SDK's BaseReq (no WeChat here: requests go nowhere).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
