/*
 * Gives out one shared instance, made lazily under a lock, whose methods build a new Dialog on
 * every call. The loading dialog is shown at once and ignores back and outside touches, so the
 * code that made it must dismiss it. The view dialog is returned unshown, with the caller's view
 * as its content.
 */
package com.ft.facetalk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/** The app's dialogs. */
public class FaceTalkDialog {
	private static FaceTalkDialog instance;

	public static synchronized FaceTalkDialog getInstance() {
		if (instance == null) {
			instance = new FaceTalkDialog();
		}
		return instance;
	}

	/** A loading dialog, already showing; whoever waits with it dismisses it. */
	public Dialog getDialog(Context context) {
		return getDialog(context, "加载中...");
	}

	public Dialog getDialog(Context context, String message) {
		Dialog dialog = new Dialog(context, R.style.dialog_loading);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.tv)).setText(message);
		dialog.show();
		return dialog;
	}

	/** A dialog that shows the given view; the caller shows it. */
	public Dialog getPingjiaDialogByView(Context context, View content) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(content);
		return dialog;
	}
}
