/*
 * Gives a screen a red tinted status bar and a title bar with a back button. The helpers are
 * static, so screens that are not TitleActivity, such as PagesActivity and
 * TransparentTitleActivity, call them too. showTitle needs the layout with ft_title_text_view and
 * left_bt already set by setContentView.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/** A screen with its own title bar under a red status bar. */
public class TitleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintStatusBar(this, getResources().getColor(R.color.ft_red));
	}

	/** Makes the status bar translucent and lays the colour under it. */
	static void tintStatusBar(Activity activity, int color) {
		// The translucent flag lets the window draw beneath the status bar. That is what makes the
		// tint laid behind it visible.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(color);
	}

	/** Shows the title in the layout's title bar, with a back button that closes the screen. */
	static void showTitle(final Activity activity, String title) {
		((TextView) activity.findViewById(R.id.ft_title_text_view)).setText(title);
		ImageView leftBtn = (ImageView) activity.findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
