/*
 * Static helpers for the talk screens. They classify the active network into the three NET_TYPE
 * codes, build progress and error dialogs from string resources, show or dismiss an activity's
 * managed dialog, and read the invitable identifiers from an array resource.
 */
package com.ft.facetalk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.soldafen.nodemediaclient.R;

import java.util.Arrays;
import java.util.List;

/** Helpers of the video-talk screens. */
public class Util {
	public static final int NET_TYPE_NONE = 0;
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE = 2;

	/** Whether the device is on Wi-Fi, mobile data, or no network. */
	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as none.
		if (network == null || !network.isConnected()) {
			return NET_TYPE_NONE;
		}
		// Any connected type other than TYPE_WIFI, Ethernet included, is reported as
		// NET_TYPE_MOBILE.
		return network.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
	}

	/** A waiting dialog titled by the string resource. */
	public static Dialog newProgressDialog(Context context, int titleId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleId);
		dialog.setIndeterminate(true);
		// The dialog is not cancelable, so Back does not close it; the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/** A dialog that reports the error named by the string resource. */
	public static Dialog newErrorDialog(Context context, int messageId) {
		// The OK button has a null listener, so pressing it only closes the dialog.
		return new AlertDialog.Builder(context).setMessage(messageId).setPositiveButton(android.R.string.ok, null).create();
	}

	/** Shows or dismisses the activity's waiting dialog of that id, when that changes anything. */
	@SuppressWarnings("deprecation")
	public static void switchWaitingDialog(Activity activity, ProgressDialog dialog, int dialogId, boolean show) {
		// The dialog argument is the one the activity built for dialogId. Null means it was never
		// created, so showing is still needed. The checks keep showDialog off a dialog already
		// shown and dismissDialog off one that is hidden.
		if (show && (dialog == null || !dialog.isShowing())) {
			activity.showDialog(dialogId);
		} else if (!show && dialog != null && dialog.isShowing()) {
			activity.dismissDialog(dialogId);
		}
	}

	/** The identifiers the app may invite. */
	public static List<String> getIdentifierList(Context context) {
		// Arrays.asList gives a fixed-size list over the resource array, so add or remove on it
		// throws.
		return Arrays.asList(context.getResources().getStringArray(R.array.qq_list));
	}
}
