package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK, whose service and merchant account are not to be had here: no
 * payment goes through, each answering that the user cancelled it, unless a test has said that
 * its next payment is paid.
 */
public class PayTask {
	private static boolean payNext;

	public PayTask(Activity activity) {
	}

	/** A test's own call: the next payment is paid. */
	public static synchronized void payNext() {
		payNext = true;
	}

	/**
	 * Shows nothing here; Alipay's PayTask shows its payment pages over the activity.
	 */
	public String pay(String orderInfo, boolean showPayLoading) {
		synchronized (PayTask.class) {
			boolean paid = payNext;
			payNext = false;
			return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}" : "resultStatus={6001};memo={用户取消};result={}";
		}
	}
}
