/*
 * Lets a caller place the dialog at absolute window coordinates and choose its enter and exit
 * animation style in one call, just before showing it.
 */
package com.ft.facetalk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/** A dialog that comes in and goes out with the window animations of a style. */
public class AnimationDialog extends Dialog {

	public AnimationDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/** Shows the dialog at x, y from the top left, animated by the style's window animations. */
	public void showDialog(int x, int y, int animationStyle) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner rather than from the
		// default centred position.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = x;
		params.y = y;
		window.setAttributes(params);
		// It is set before show() so that the entering animation already uses this style.
		window.setWindowAnimations(animationStyle);
		show();
	}
}
