/*
 * Writes the message to logcat at debug level under the fixed tag FaceTalk.
 */
package com.ft.facetalk.util;

/** Debug output of the app's own flow. */
public class InfoPrinter {
	public static void printLog(String message) {
		android.util.Log.d("FaceTalk", message);
	}
}
