package com.ft.facetalk.util;

/** A message that MessageDump hands to every registered IMsgCallback. */
public class AppMessage {
	private final int messageType;
	private final int rc;

	/** arg, s1, s2 and obj are carried by the senders but read by no receiver. */
	public AppMessage(int messageType, int rc, int arg, String s1, String s2, Object obj) {
		this.messageType = messageType;
		this.rc = rc;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getRc() {
		return rc;
	}
}
