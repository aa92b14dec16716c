/*
 * Keeps one Publisher alive for the stream named in the starting intent, and releases it when the
 * activity is destroyed.
 */
package cn.soldafen.nodemediaclient;

import android.app.Activity;
import android.os.Bundle;

/** Publishes this side's live stream, named by the "rtmpRix" extra, until the screen closes. */
public class LivePublisherDemoActivity extends Activity {
	private Publisher publisher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publisher);
		// A missing extra reaches the Publisher as null.
		publisher = new Publisher(this, getIntent().getStringExtra("rtmpRix"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		publisher.onDestroy();
	}
}
