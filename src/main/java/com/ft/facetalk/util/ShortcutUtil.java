/*
 * Builds a pinned launcher shortcut whose intent starts the given activity with ACTION_MAIN,
 * labelled with the app name and the launcher icon.
 */
package com.ft.facetalk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import cn.soldafen.nodemediaclient.R;

/** Home-screen shortcuts to the app. */
public class ShortcutUtil {
	/** Asks the launcher to pin a shortcut that opens the given activity. */
	public static void createShortcut(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity).setAction(Intent.ACTION_MAIN);
		// The activity's class name is the shortcut id, so pinning the same activity again reuses
		// that id.
		ShortcutInfo shortcut = new ShortcutInfo.Builder(context, activity.getName())
				.setShortLabel(context.getString(R.string.app_name))
				.setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
				.setIntent(intent).build();
		// requestPinShortcut needs API 26. No callback intent is passed, so the caller never
		// learns whether the user accepted.
		context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
	}
}
