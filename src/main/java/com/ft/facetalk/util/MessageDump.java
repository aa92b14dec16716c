/*
 * One process-wide instance holds callbacks under generated string keys. Any thread may register,
 * unregister or dispatch. Each dispatch is posted to the main looper, where every callback in the
 * map when the task runs gets the message in turn.
 */
package com.ft.facetalk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands AppMessages, from whatever thread sends them, to the registered callbacks on the UI thread. */
public class MessageDump {
	private static MessageDump instance;

	/**
	 * A concurrent map lets the main-thread loop in dispatch iterate while other threads add or
	 * remove entries.
	 */
	private final Map<String, IMsgCallback> callbacks = new ConcurrentHashMap<String, IMsgCallback>();
	private int lastKey;

	public static synchronized MessageDump getInstance() {
		if (instance == null) {
			instance = new MessageDump();
		}
		return instance;
	}

	/** Registers the callback; the key it returns unregisters it. */
	public synchronized String RegistryCallback(IMsgCallback callback) {
		// Keys run 1, 2, 3 and so on. The method is synchronized, so two registrations never get
		// the same number.
		String key = String.valueOf(++lastKey);
		callbacks.put(key, callback);
		return key;
	}

	public void UnRegistryCallback(String key) {
		if (key != null) {
			callbacks.remove(key);
		}
	}

	public void dispatch(final AppMessage msg) {
		// The map is read only when run executes, so a callback removed after posting but before
		// the task runs is skipped.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IMsgCallback callback : callbacks.values()) {
					callback.onMsg(msg);
				}
			}
		});
	}
}
