package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent's AV SDK context, which cannot be had here: it has no media engine or
 * service behind it. It holds the audio controls the app sets, and answers as a reachable peer
 * would: every invitation it sends is accepted. An invitation reaches it only when a test says
 * one has come. Each invitation opens a room of its own, numbered in turn.
 */
public class AVContext {
	private static AVContext started;
	private static long lastRoom;

	private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InviteListener inviteListener;

	/**
	 * Told of invitations, on the main thread, with the room of the talk: one that came, and a
	 * peer's answer to one sent.
	 */
	public interface InviteListener {
		void onInvitationReceived(String identifier, long roomId);

		void onInvitationAccepted(String identifier, long roomId);
	}

	public AVContext() {
		started = this;
	}

	public AVAudioCtrl getAudioCtrl() {
		return audioCtrl;
	}

	public void setInviteListener(InviteListener listener) {
		inviteListener = listener;
	}

	private static synchronized long newRoom() {
		return ++lastRoom;
	}

	/** Invites the peer, who accepts. */
	public void invite(final String identifier, boolean isVideo) {
		final long roomId = newRoom();
		handler.post(new Runnable() {
			@Override
			public void run() {
				inviteListener.onInvitationAccepted(identifier, roomId);
			}
		});
	}

	/** A test's own call: an invitation from the peer reaches the context started last. */
	public static void inviteFrom(final String identifier) {
		final AVContext context = started;
		final long roomId = newRoom();
		context.handler.post(new Runnable() {
			@Override
			public void run() {
				context.inviteListener.onInvitationReceived(identifier, roomId);
			}
		});
	}
}
