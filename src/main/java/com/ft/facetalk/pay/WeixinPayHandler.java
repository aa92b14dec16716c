/*
 * pay asks the WeChat SDK whether WeChat is installed and opens it, or tells the user by toast
 * that it is missing; a new IWXAPI is made on each call, with a null app id.
 */
package com.ft.facetalk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Pays by WeChat: the payment goes on in WeChat, so WeChat must be on the phone. */
public class WeixinPayHandler {
	private final Activity activity;

	public WeixinPayHandler(Activity activity) {
		this.activity = activity;
	}

	public void pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		if (api.isWXAppInstalled()) {
			api.openWXApp();
		} else {
			Toast.makeText(activity, "未安装微信，无法使用微信支付", Toast.LENGTH_SHORT).show();
		}
	}
}
