/*
 * Socket connection settings: port, server host, sleep and heartbeat intervals, and connect and
 * read timeouts.
 */
package com.ft.facetalk.socket;

import com.ft.facetalk.Global;

public class Const {
	public static final String BC = "BC";
	
	public static final int SOCKET_PORT = 1055;
	/**
	 * Shares its host with Global.SERVER_HOST.
	 */
	public static final String SOCKET_SERVER = Global.SERVER_HOST;
	public static final int SOCKET_SLEEP_SECOND = 3;
	public static final int SOCKET_HEART_SECOND = 3;
	
	public static final int SOCKET_TIMOUT = 60000; // Socket连接超时时间
	public static final int SOCKET_READ_TIMOUT = 15000; // Socket读取超时时间
	
}
