package com.tencent.av.sdk;

/**
 * Stand-in for Tencent's AV SDK audio controls, which cannot be had here: it keeps whether the
 * speaker is on, with no sound device behind it.
 */
public class AVAudioCtrl {
	private boolean speaker = true;

	public boolean enableSpeaker(boolean enable) {
		speaker = enable;
		return true;
	}

	/** There is no microphone behind it to switch. */
	public boolean enableMic(boolean enable) {
		return true;
	}

	public boolean isSpeakerEnabled() {
		return speaker;
	}

	/** Starts the sound service; there is none to start here. */
	public void startTRAEService() {
	}
}
