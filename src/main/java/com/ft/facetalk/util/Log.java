/*
 * Thin static pass-throughs to android.util.Log at the verbose, info and error levels, taking the
 * same tag and message arguments.
 */
package com.ft.facetalk.util;

/** The levels of android.util.Log that the network code writes at. */
public class Log {
	public static void v(String tag, String message) {
		android.util.Log.v(tag, message);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
