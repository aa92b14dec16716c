/*
 * Registers a receiver for Const.BC broadcasts from onCreate to onDestroy and starts the shared
 * SocketConnection, which sends each received line as such a broadcast; the receiver passes the
 * line's text to doAction.
 */
package com.ft.facetalk.socket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * A screen that hears the message server: each message sent to the signed-in user reaches
 * doAction on the UI thread while the screen lives.
 */
public abstract class ParentActivity extends Activity {
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doAction(intent.getStringExtra(SocketConnection.EXTRA_MESSAGE));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not exported, so only this app's broadcasts arrive; SocketConnection also addresses its
		// broadcasts to this package.
		registerReceiver(messageReceiver, new IntentFilter(Const.BC), Context.RECEIVER_NOT_EXPORTED);
		SocketConnection.start(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}

	/** Handles one JSON message: its "cmd", "send_uid" and "rec_uid" are read by MessageParser. */
	protected abstract void doAction(String message);
}
