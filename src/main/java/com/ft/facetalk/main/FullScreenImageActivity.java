/*
 * Shows a single image screen and closes on a tap with a zoom transition.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.soldafen.nodemediaclient.R;

/** Shows the example ID-card photo full screen; a tap closes it. */
public class FullScreenImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvitity_fullscreen_image);
		findViewById(R.id.image_fullscreen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish, so the closing uses the zoom animations instead of
				// the default transition.
				overridePendingTransition(R.anim.ft_zoomin, R.anim.ft_zoomout);
			}
		});
	}
}
