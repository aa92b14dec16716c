/*
 * Callback that delivers one result of type T through onResponse.
 */
package com.ft.facetalk.socket;

public abstract class SocketResponse<T> {
	public abstract void onResponse(T t);
}
