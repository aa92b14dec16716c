package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK, which is not to be had here: the app reports each screen's
 * resume and pause to it, and this stand-in lets those calls pass without sending anything.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
