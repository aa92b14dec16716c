/*
 * Starts playing a room's audio stream as soon as it is built, by setting up the shared static
 * LivePlayer with a surface and a 1000 buffer time and joining the room to a global RTMP address;
 * onDestroy ends playback.
 */
package cn.soldafen.nodemediaclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import cn.soldafen.LivePlayer;

import com.ft.facetalk.Global;

public class LivePlayerAudio implements LivePlayer.LivePlayerDelegate {
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	public LivePlayerAudio(Context context, SurfaceView sv, String room) {
		LivePlayer.init(context);

		LivePlayer.setUIVIew(sv);
		LivePlayer.setBufferTime(1000);

		LivePlayer.startPlay(Global.RTMP_AUDIO_URL + room,
				"http://pageUrl.com", "htt://swfurl.com");
	}

	public void onDestroy() {
		// stopPlay runs on a new thread, so onDestroy returns without waiting for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LivePlayer.stopPlay();
			}
		}).start();

	}

	@Override
	public void onEventCallback(int event, String msg) {
		// The event code goes in what and the text in the bundle under "msg", so both reach the
		// handler's thread.
		Message message = new Message();
		Bundle b = new Bundle();
		b.putString("msg", msg);
		message.setData(b);
		message.what = event;
		handler.sendMessage(message);
	}

}
