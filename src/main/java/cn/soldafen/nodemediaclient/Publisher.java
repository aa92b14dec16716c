/*
 * Publishes audio and video to an RTMP address made of a global base plus the room name, starting
 * from the constructor. The constructor registers itself as delegate, sets audio, video, denoise,
 * preview and orientation, and only then starts publishing. onDestroy stops the preview, then
 * publishing.
 */
package cn.soldafen.nodemediaclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.soldafen.LivePublisher;

import com.ft.facetalk.Global;

/**
 * usage:
 * new Publisher(this,"room");
 * onDestroy调用 publisher.onDestroy();
 *
 */
public class Publisher implements LivePublisher.LivePublishDelegate {

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	public Publisher(Context context, String room) {
		LivePublisher.init(context);
		LivePublisher.setDelegate(this);
		LivePublisher.setAudioParam(32000, 1);
		LivePublisher.setVideoParam(640, 360, 15, 300 * 1000, 1);
		LivePublisher.setDenoiseEnable(true);
		// The context must be an Activity, because its display rotation is read here; any other
		// context fails the cast.
		LivePublisher.startPreview(null,
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getRotation(), 0);
		LivePublisher.setVideoOrientation(0);
		LivePublisher.startPublish(Global.RTMP_AUDIO_URL + room);
	}

	public void onDestroy() {
		LivePublisher.stopPreview();
		LivePublisher.stopPublish();
	}

	@Override
	public void onEventCallback(int event, String msg) {
		// Only the event code is passed on; the message text is dropped.
		handler.sendEmptyMessage(event);
	}

}
