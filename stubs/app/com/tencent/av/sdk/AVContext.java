package com.tencent.av.sdk;

/**
 * Stand-in for Tencent's AV SDK context, which cannot be had here: it has no media engine behind
 * it, and holds the audio controls the app sets.
 */
public class AVContext {
	private final AVAudioCtrl audioCtrl = new AVAudioCtrl();

	public AVAudioCtrl getAudioCtrl() {
		return audioCtrl;
	}
}
