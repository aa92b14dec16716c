package com.tencent.av.utils;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for Tencent's AV SDK device helper, which cannot be had here. */
public class PhoneStatusTools {
	/** A tablet is a device whose screen is at least large. */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
