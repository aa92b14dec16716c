/*
 * Reuses TitleActivity's tint with a transparent colour, so the layout's own background shows
 * through the translucent status bar.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

/** A full-bleed screen that shows through a transparent status bar. */
public class TransparentTitleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleActivity.tintStatusBar(this, Color.TRANSPARENT);
	}
}
