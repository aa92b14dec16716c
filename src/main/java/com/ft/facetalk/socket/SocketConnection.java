/*
 * One shared instance runs on two daemon threads. The reader connects, sends a login line, and
 * broadcasts every incoming line that is not a heartbeat, while the heart thread sends a heartbeat
 * each period. out is the state they share: it is set and used only under the instance lock, and
 * it is null while no socket is open, so send then does nothing. Any IOException or end of stream
 * closes the socket and clears out, and the reader waits before connecting again.
 */
package com.ft.facetalk.socket;

import android.content.Context;
import android.content.Intent;

import com.ft.facetalk.Setting;
import com.ft.facetalk.util.InfoPrinter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The app's one connection to the message server. It names the signed-in user in a heartbeat
 * every SOCKET_HEART_SECOND seconds, takes the server's silence for SOCKET_READ_TIMOUT as a lost
 * connection, and tries again after SOCKET_SLEEP_SECOND. Each message it receives, one JSON
 * object a line, is broadcast as Const.BC.
 */
class SocketConnection implements Runnable {
	static final String EXTRA_MESSAGE = "message";

	private static SocketConnection running;

	private volatile Context context;
	private OutputStream out;

	/** Starts the connection once; messages go out through the latest context given. */
	static synchronized void start(Context context) {
		if (running == null) {
			running = new SocketConnection();
			Thread reader = new Thread(running, "socket");
			reader.setDaemon(true);
			reader.start();
			Thread heart = new Thread(new Runnable() {
				@Override
				public void run() {
					running.beat();
				}
			}, "socket-heart");
			heart.setDaemon(true);
			heart.start();
		}
		// Set on every call, so a later screen's context replaces an earlier one; the application
		// context is kept, so the static instance holds no activity.
		running.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(Const.SOCKET_SERVER, Const.SOCKET_PORT), Const.SOCKET_TIMOUT);
				// Without this timeout, readLine could block for ever on a silent server. With it,
				// silence raises SocketTimeoutException, an IOException, and the loop reconnects.
				socket.setSoTimeout(Const.SOCKET_READ_TIMOUT);
				synchronized (this) {
					out = socket.getOutputStream();
				}
				// login names the user on each new connection, with the id Setting holds at that
				// moment, so a reconnect logs in again.
				send("login");
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					if (!line.contains("\"heart\"")) {
						context.sendBroadcast(new Intent(Const.BC).setPackage(context.getPackageName())
								.putExtra(EXTRA_MESSAGE, line));
					}
				}
			} catch (IOException e) {
				InfoPrinter.printLog("socket: " + e.getMessage());
			}
			synchronized (this) {
				out = null;
			}
			pause(Const.SOCKET_SLEEP_SECOND);
		}
	}

	private void beat() {
		while (true) {
			pause(Const.SOCKET_HEART_SECOND);
			send("heart");
		}
	}

	private synchronized void send(String cmd) {
		if (out == null) {
			return;
		}
		String line = "{\"cmd\":\"" + cmd + "\",\"send_uid\":" + Setting.getInstance().getUserId() + "}\n";
		try {
			out.write(line.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			out = null;
		}
	}

	private static void pause(int seconds) {
		try {
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
