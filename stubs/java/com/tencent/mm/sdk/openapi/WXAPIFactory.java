// Stand-in for the old WeChat SDK's WXAPIFactory: no WeChat here, sendReq drops every request and returns false, so a WeChat payment stays unpaid and a share goes nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Registers nothing, while the SDK registers this id with WeChat.
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
