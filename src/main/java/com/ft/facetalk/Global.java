/*
 * Constants shared by requests and streams; RTMP_AUDIO_URL is fixed from SERVER_HOST when the
 * class loads, so a later property change does not reach it.
 */
package com.ft.facetalk;

/** Values every request and stream names. */
public final class Global {
	/** The server's host; the system property facetalk.server.host points it elsewhere. */
	public static final String SERVER_HOST = System.getProperty("facetalk.server.host", "203.0.113.10");

	public static final String platform = "android";
	public static final String version = "1.0";
	public static final String RTMP_AUDIO_URL = "rtmp://" + SERVER_HOST + "/live/";
}
