/*
 * Keeps the state of one call in fields and announces every step as an app-local broadcast, so
 * screens learn outcomes through receivers instead of return values. startContext must run first:
 * it creates the AVContext and registers the listener that fills peerId and roomId when an
 * invitation arrives or is accepted. invite needs that context, while accept, refuse and exitRoom
 * only clear the invitation flag and broadcast. The camera toggles flip local flags, and
 * inOnOffCamera and inSwitchCamera are only set and read by callers.
 */
package com.ft.facetalk.control;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.av.sdk.AVContext;

/**
 * The app's one video-talk session: its context, its room, its peer and its camera. Each step
 * ends in the broadcast "cn.soldafen.nodemediaclient.ACTION_..." that the talk screens wait for,
 * with "av_error_result" 0 on success; so do the invitations the SDK tells of, one received
 * (RECV_INVITE) and a peer accepting ours (INVITE_ACCEPTED). The video layer (onResume, onPause,
 * setRemoteHasVideo, setRotation) draws nothing: the AV SDK here has no media engine.
 */
public class QavsdkControl {
	/**
	 * broadcast appends the step name, e.g. "ROOM_JOIN_COMPLETE" gives
	 * cn.soldafen.nodemediaclient.ACTION_ROOM_JOIN_COMPLETE.
	 */
	private static final String ACTION = "cn.soldafen.nodemediaclient.ACTION_";

	private final Context context;
	private AVContext avContext;
	private String selfId;
	private String peerId;
	private long roomId;
	private boolean video;
	private boolean inInvite;
	private boolean enableCamera;
	private boolean frontCamera = true;
	private boolean inOnOffCamera;
	private boolean inSwitchCamera;
	private int netType;

	public QavsdkControl(Context context) {
		this.context = context.getApplicationContext();
	}

	private void broadcast(String action, int result, Intent extras) {
		// setPackage limits delivery to this app's receivers; the passed intent is reused, so its
		// extras travel with the action and the result code.
		context.sendBroadcast(extras.setAction(ACTION + action).setPackage(context.getPackageName())
				.putExtra("av_error_result", result));
	}

	/** Signs the user in to the video service; a user without an identifier or sig is refused. */
	public int startContext(String identifier, String userSig) {
		// Result 1 for an empty identifier or sig, 0 otherwise; the failure is broadcast too, so a
		// waiting screen hears either way.
		int result = identifier.equals("") || userSig.equals("") ? 1 : 0;
		if (result == 0) {
			avContext = new AVContext();
			avContext.setInviteListener(new AVContext.InviteListener() {
				@Override
				public void onInvitationReceived(String identifier, long room) {
					// The callbacks overwrite the shared peer and room, so a second invitation
					// replaces the first before accept reads them.
					peerId = identifier;
					roomId = room;
					inInvite = true;
					broadcast("RECV_INVITE", 0, new Intent());
				}

				@Override
				public void onInvitationAccepted(String identifier, long room) {
					inInvite = false;
					roomId = room;
					broadcast("INVITE_ACCEPTED", 0, new Intent());
				}
			});
			// selfId changes only on success; accept sends it as "selfidentifier".
			selfId = identifier;
		}
		broadcast("START_CONTEXT_COMPLETE", result, new Intent());
		return result;
	}

	public void stopContext() {
		// After this getHandfreeChecked gives false, and invite needs startContext to run again.
		avContext = null;
		broadcast("CLOSE_CONTEXT_COMPLETE", 0, new Intent());
	}

	public AVContext getAVContext() {
		return avContext;
	}

	/** Calls the identifier. */
	public void invite(String identifier, boolean isVideo) {
		peerId = identifier;
		video = isVideo;
		// Set before the SDK call, so getIsInInvite is true while the peer is asked;
		// INVITE_ACCEPTED, refuse or exitRoom clears it.
		inInvite = true;
		avContext.invite(identifier, isVideo);
		broadcast("INVITE_COMPLETE", 0, new Intent());
	}

	/** Takes the call that was received, into the room of the invitation. */
	public void accept() {
		inInvite = false;
		// Sends the peer, self and room kept from the invitation, so the screen can enter that
		// room.
		broadcast("ACCEPT_COMPLETE", 0, new Intent().putExtra("identifier", peerId)
				.putExtra("selfidentifier", selfId).putExtra("roomId", roomId));
	}

	public void refuse() {
		inInvite = false;
		broadcast("REFUSE_COMPLETE", 0, new Intent());
	}

	public boolean getIsInInvite() {
		return inInvite;
	}

	public void enterRoom(long roomId, String identifier, boolean isVideo) {
		this.roomId = roomId;
		this.peerId = identifier;
		this.video = isVideo;
		broadcast("ROOM_JOIN_COMPLETE", 0, new Intent());
	}

	public int exitRoom() {
		inInvite = false;
		// The 0 returned matches the result broadcast.
		broadcast("CLOSE_ROOM_COMPLETE", 0, new Intent());
		return 0;
	}

	public long getRoomId() {
		return roomId;
	}

	public boolean isVideo() {
		return video;
	}

	public String getPeerIdentifier() {
		return peerId;
	}

	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}

	public void setRemoteHasVideo(boolean hasVideo, String identifier) {
	}

	/** Lays the talk's video over the view; its surface is then ready. */
	public void onCreate(Application application, View rootView) {
		broadcast("SURFACE_CREATED", 0, new Intent());
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public int toggleEnableCamera() {
		// The broadcast carries the new state: starting from off, the first call sends isEnable
		// true.
		enableCamera = !enableCamera;
		broadcast("ENABLE_CAMERA_COMPLETE", 0, new Intent().putExtra("isEnable", enableCamera));
		return 0;
	}

	public int toggleSwitchCamera() {
		// The front camera is the start state, so the first call reports isFront false.
		frontCamera = !frontCamera;
		broadcast("SWITCH_CAMERA_COMPLETE", 0, new Intent().putExtra("isFront", frontCamera));
		return 0;
	}

	public boolean getIsEnableCamera() {
		return enableCamera;
	}

	public boolean getIsFrontCamera() {
		return frontCamera;
	}

	public boolean getIsInOnOffCamera() {
		return inOnOffCamera;
	}

	public void setIsInOnOffCamera(boolean inOnOffCamera) {
		this.inOnOffCamera = inOnOffCamera;
	}

	public boolean getIsInSwitchCamera() {
		return inSwitchCamera;
	}

	public void setIsInSwitchCamera(boolean inSwitchCamera) {
		this.inSwitchCamera = inSwitchCamera;
	}

	/** Whether the talk plays through the speaker. */
	public boolean getHandfreeChecked() {
		// False while there is no context, without asking the audio control.
		return avContext != null && avContext.getAudioCtrl().isSpeakerEnabled();
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	/** A word on the link's quality when it is poor: without a network there is no talk. */
	public String getQualityTips() {
		// Only net type 0 gives the tip and every other value gives ""; since netType starts at 0,
		// the tip shows until setNetType is called.
		return netType == 0 ? "网络连接不可用" : "";
	}

	public void setRotation(int rotation) {
	}

	public void onDestroy() {
		// Ending the context also broadcasts CLOSE_CONTEXT_COMPLETE.
		stopContext();
	}
}
