/*
 * Turns a subject, body and price into an order string and hands it to PayTask on a fresh thread.
 * The returned string is then judged by its prefix on the UI thread. Each prePay call starts its
 * own thread.
 */
package com.ft.facetalk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * Pays by Alipay: makes the order, has Alipay's SDK pay it away from the UI thread, and tells the
 * callback on the UI thread how it ended (type 1 paid, with the SDK's result as the trade
 * result; type 0 not paid, which the user is told).
 */
public class AlipayHandler {
	/** The status Alipay's result gives a paid order. */
	private static final String PAID = "resultStatus={9000}";

	private final Activity activity;
	private final AlipayCallback callback;

	public interface AlipayCallback {
		void paidComplete(int type, String msg, String tradeResult);
	}

	public AlipayHandler(Activity activity, AlipayCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void prePay(String subject, String body, double price) {
		// The price uses Java's double text: 12.5 gives "12.5" and 10 gives "10.0".
		final String order = "subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(order, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a result starting with the paid status counts; any other result, a
						// cancel included, goes to type 0.
						if (result.startsWith(PAID)) {
							callback.paidComplete(1, "支付成功", result);
						} else {
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
							callback.paidComplete(0, "支付失败", result);
						}
					}
				});
			}
		}).start();
	}
}
