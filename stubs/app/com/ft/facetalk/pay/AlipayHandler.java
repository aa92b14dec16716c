package com.ft.facetalk.pay;

import android.app.Activity;

/**
 * Stand-in for the app's Alipay payment, whose SDK and merchant account are not to be had here:
 * every payment answers unpaid, unless a test has said beforehand what its next payment answers.
 */
public class AlipayHandler {
	private static String nextTradeResult;

	private final Activity activity;
	private final AlipayCallback callback;

	/** Told on the UI thread how a payment ended: type 1 paid, with its trade result; 0 not. */
	public interface AlipayCallback {
		void paidComplete(int type, String msg, String tradeResult);
	}

	public AlipayHandler(Activity activity, AlipayCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** A test's own call: the next payment is paid, and ends with this trade result. */
	public static void payNextWith(String tradeResult) {
		nextTradeResult = tradeResult;
	}

	public void prePay(String subject, String body, double price) {
		final String tradeResult = nextTradeResult;
		nextTradeResult = null;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tradeResult == null) {
					callback.paidComplete(0, "未支付", "");
				} else {
					callback.paidComplete(1, "支付成功", tradeResult);
				}
			}
		});
	}
}
