/*
 * Turns a start-context broadcast into a listener callback. State 1 with an empty message is
 * reported for the complete action with error result 0. State 0 with the localized
 * connection-error string is reported for any other result or action.
 */
package com.ft.facetalk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soldafen.nodemediaclient.R;

public class StartContextReceiver extends BroadcastReceiver {

	// a listener to receive callback
	private QAVConnectionListener listener;

	public StartContextReceiver(QAVConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (intent.getAction().equals(
				"cn.soldafen.nodemediaclient.ACTION_START_CONTEXT_COMPLETE")) {
			// A missing extra defaults to 0, so it is reported as success.
			int result = intent.getIntExtra("av_error_result", 0);
			if (result == 0) {
				listener.notifyConnection(1, "");
			} else {
				listener.notifyConnection(0,
						context.getString(R.string.shipin_lianjie_cuowu));
			}
		} else {
			listener.notifyConnection(0,
					context.getString(R.string.shipin_lianjie_cuowu));
		}

	}

	public interface QAVConnectionListener {
		
		public void notifyConnection(int state, String message);
	}
}
