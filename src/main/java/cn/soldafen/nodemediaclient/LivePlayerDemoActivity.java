/*
 * Hosts a LivePlayerAudio on the layout's surface view for the stream named in the starting
 * intent, and releases the player when the activity is destroyed.
 */
package cn.soldafen.nodemediaclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

/** Plays the other side's live stream, named by the "rtmpRix" extra, until the screen closes. */
public class LivePlayerDemoActivity extends Activity {
	private LivePlayerAudio player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		// The player is built once per creation and holds the surface view; a missing extra is
		// passed on as null.
		player = new LivePlayerAudio(this, (SurfaceView) findViewById(R.id.surfaceview1), getIntent().getStringExtra("rtmpRix"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.onDestroy();
	}
}
