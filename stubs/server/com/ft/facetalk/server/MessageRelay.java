package com.ft.facetalk.server;

import com.ft.facetalk.Global;
import com.ft.facetalk.socket.Const;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's message server, which cannot be had here: a relay on this machine (the
 * host of Global.SERVER_HOST, port 1055) for lines of JSON. A connection names its user in
 * "login" and "heart" lines ("send_uid"), and a heartbeat is answered; any other line goes to the
 * connection of its "rec_uid".
 */
public class MessageRelay {
	public static final int PORT = Const.SOCKET_PORT;

	private final Map<Long, OutputStream> users = new ConcurrentHashMap<Long, OutputStream>();

	MessageRelay() throws IOException {
		final ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(Global.SERVER_HOST, PORT));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket client = server.accept();
					Thread reader = new Thread(() -> serve(client), "relay-client");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "relay");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serve(Socket client) {
		OutputStream out = null;
		try (Socket socket = client) {
			out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				JsonObject message = JsonParser.parseString(line).getAsJsonObject();
				String cmd = message.get("cmd").getAsString();
				if (cmd.equals("login") || cmd.equals("heart")) {
					users.values().remove(out);
					users.put(message.get("send_uid").getAsLong(), out);
					if (cmd.equals("heart")) {
						write(out, line);
					}
				} else {
					send(line);
				}
			}
		} catch (IOException e) {
			// The client went away.
		}
		if (out != null) {
			users.values().remove(out);
		}
	}

	/** Whether a connection has named this user. */
	public boolean isConnected(long uid) {
		return users.containsKey(uid);
	}

	/** Sends the JSON message to the connection of its "rec_uid", if it has one. */
	public void send(String message) {
		OutputStream out = users.get(JsonParser.parseString(message).getAsJsonObject().get("rec_uid").getAsLong());
		if (out != null) {
			write(out, message);
		}
	}

	private static void write(OutputStream out, String line) {
		synchronized (out) {
			try {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				// A closed connection is dropped when its reader ends.
			}
		}
	}
}
