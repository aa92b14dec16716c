/*
 * Keeps a message's type, its rc code and two strings. The constructor also takes arg and obj but
 * does not store them, so they cannot be read afterwards.
 */
package com.ft.facetalk.util;

/** A message that MessageDump hands to every registered IMsgCallback. */
public class AppMessage {
	private final int messageType;
	private final int rc;
	private final String s1;
	private final String s2;

	/** s1 and s2 carry what the message's type gives them, such as a captcha and its phone. */
	public AppMessage(int messageType, int rc, int arg, String s1, String s2, Object obj) {
		this.messageType = messageType;
		this.rc = rc;
		this.s1 = s1;
		this.s2 = s2;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getRc() {
		return rc;
	}

	public String getS1() {
		return s1;
	}

	public String getS2() {
		return s2;
	}
}
