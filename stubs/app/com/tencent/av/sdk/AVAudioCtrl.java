package com.tencent.av.sdk;

/**
 * Stand-in for Tencent's AV SDK audio controls, which cannot be had here: it keeps what the app
 * turns on and off, with no sound device behind it.
 */
public class AVAudioCtrl {
	private boolean speaker = true;
	private boolean mic = true;

	public boolean enableSpeaker(boolean enable) {
		speaker = enable;
		return true;
	}

	public boolean enableMic(boolean enable) {
		mic = enable;
		return true;
	}

	public boolean isSpeakerEnabled() {
		return speaker;
	}

	/** Starts the sound service; there is none to start here. */
	public void startTRAEService() {
	}
}
