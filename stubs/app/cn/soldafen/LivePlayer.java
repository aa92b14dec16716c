package cn.soldafen;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for NodeMedia's RTMP player, which is not to be had here and has no media engine to run
 * on: the app's live screen hands it a view and a stream to play, and it keeps the stream's address
 * while it "plays" and shows nothing.
 */
public class LivePlayer {
	private static String playing;

	public interface LivePlayerDelegate {
		void onEventCallback(int event, String msg);
	}

	public static void init(Context context) {
	}

	public static void setUIVIew(SurfaceView view) {
	}

	public static void setBufferTime(int milliseconds) {
	}

	public static void startPlay(String url, String pageUrl, String swfUrl) {
		playing = url;
	}

	public static void stopPlay() {
		playing = null;
	}
}
