package cn.soldafen;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for NodeMedia's RTMP publisher, which is not to be had here and has no camera or media
 * engine to run on: the app's live screen sets it up and starts a stream, and it keeps the stream's
 * address while it "publishes" and sends nothing. It tells its delegate when publishing starts
 * (event 1) and stops (event 2).
 */
public class LivePublisher {
	private static String publishing;
	private static LivePublishDelegate delegate;

	public interface LivePublishDelegate {
		void onEventCallback(int event, String msg);
	}

	public static void init(Context context) {
	}

	public static void setDelegate(LivePublishDelegate publishDelegate) {
		delegate = publishDelegate;
	}

	public static void setAudioParam(int bitrate, int profile) {
	}

	public static void setVideoParam(int width, int height, int fps, int bitrate, int profile) {
	}

	public static void setDenoiseEnable(boolean enable) {
	}

	public static void startPreview(SurfaceView view, int rotation, int cameraId) {
	}

	public static void setVideoOrientation(int orientation) {
	}

	public static void startPublish(String url) {
		publishing = url;
		delegate.onEventCallback(1, url);
	}

	public static void stopPreview() {
	}

	public static void stopPublish() {
		delegate.onEventCallback(2, publishing);
		publishing = null;
	}
}
