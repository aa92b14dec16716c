/*
 * Receives the AppMessages that MessageDump dispatches, always on the main thread.
 */
package com.ft.facetalk.util;

public interface IMsgCallback {
	void onMsg(AppMessage msg);
}
