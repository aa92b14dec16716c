/*
 * Holds one request's settings, all fixed at construction except the progress listener, which
 * MyAsyncTask reads on the UI thread during an upload. The getters are package-private, so only
 * the http package reads a task.
 */
package com.ft.facetalk.http;

import android.app.Dialog;

/**
 * One request to the server. Kind 9 uploads the file at params' "image" with its "filename" and
 * "param"; any other kind posts params: a map as its fields, anything else (a JsonObject, a
 * Params, a JSON string) as the field "param".
 */
public class Task {
	public static final int KIND_UPLOAD = 9;

	private final HttpResponseInterface callback;
	private final String url;
	private final Object params;
	private final int kind;
	private final Dialog dialog;
	/**
	 * Optional; set it before the task runs, or upload progress goes nowhere.
	 */
	private HttpManager.ProgressChangeListener progressChangeListener;

	public Task(HttpResponseInterface callback, String url, Object params, int kind, Dialog dialog) {
		this.callback = callback;
		this.url = url;
		this.params = params;
		this.kind = kind;
		this.dialog = dialog;
	}

	public void setProgressChangeListener(HttpManager.ProgressChangeListener listener) {
		this.progressChangeListener = listener;
	}

	HttpResponseInterface getCallback() {
		return callback;
	}

	String getUrl() {
		return url;
	}

	Object getParams() {
		return params;
	}

	int getKind() {
		return kind;
	}

	Dialog getDialog() {
		return dialog;
	}

	HttpManager.ProgressChangeListener getProgressChangeListener() {
		return progressChangeListener;
	}
}
