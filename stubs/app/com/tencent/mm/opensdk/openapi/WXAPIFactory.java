package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/** Stand-in for WeChat's SDK, which is not to be had here: WeChat is never on this phone. */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				// Fixed false here; WeChat's SDK checks the phone for WeChat.
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}
		};
	}
}
