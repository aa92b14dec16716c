package com.ft.facetalk.pay;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the app's WeChat payment, whose SDK and merchant account are not to be had here:
 * a payment never goes through, and the user is told so.
 */
public class WeixinPayHandler {
	private final Activity activity;

	public WeixinPayHandler(Activity activity) {
		this.activity = activity;
	}

	public void pay() {
		Toast.makeText(activity, "未支付", Toast.LENGTH_SHORT).show();
	}
}
