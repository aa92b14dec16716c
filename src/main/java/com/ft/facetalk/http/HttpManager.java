/*
 * Turns a Task's params into a request body, sends it by HTTP POST and returns the answer text.
 * post form-encodes the fields and upload builds a multipart body in memory. Both go through send,
 * which writes the body in 8 KB pieces, reports progress after each one, then reads the whole
 * reply as UTF-8. Every IOException, whether from reading the file, connecting or reading the
 * reply, becomes the FAILURE text, so callers get JSON text and not an IOException.
 */
package com.ft.facetalk.http;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** Sends Tasks' requests. A request that fails answers a failure envelope with an empty code. */
public class HttpManager {
	/** Told how many percent of an upload has been sent. */
	public interface ProgressChangeListener {
		void hasFinished(int finished);
	}

	/**
	 * Its code is empty, so a caller that checks for a success code takes it as a failure.
	 */
	private static final String FAILURE = "{\"code\":\"\",\"message\":\"网络连接失败\"}";
	private static final int TIMEOUT = 20000;

	/** Posts params as form fields: a map's own, or else the JSON of params as "param". */
	static String post(String url, Object params) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, ?> field : fields(params).entrySet()) {
			// The separator goes only between fields: {a=1, b=2} gives a=1&b=2.
			if (body.length() > 0) {
				body.append('&');
			}
			// Name and value are both percent-encoded; a null value becomes the text "null".
			body.append(Uri.encode(field.getKey())).append('=').append(Uri.encode(String.valueOf(field.getValue())));
		}
		return send(url, "application/x-www-form-urlencoded; charset=utf-8",
				body.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ?> fields(Object params) {
		if (params instanceof Map) {
			return (Map<String, ?>) params;
		}
		// A String is sent as it is and any other object as its Gson JSON: a JsonObject {"id":5}
		// is sent as param={"id":5}.
		return Collections.singletonMap("param", params instanceof String ? params : new Gson().toJson(params));
	}

	/** Uploads the file at "image" as multipart, named "filename", with the other fields beside it. */
	static String upload(String url, Object params, ProgressChangeListener listener) {
		Map<String, ?> fields = fields(params);
		// The boundary is made from the current time.
		String boundary = "----facetalk" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, ?> field : fields.entrySet()) {
				// Every field but image becomes a text part, filename included.
				if (!field.getKey().equals("image")) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
							+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
					+ fields.get("filename") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// The whole file is read into memory; a missing file ends in FAILURE before any
			// connection opens.
			body.write(Files.readAllBytes(new File(String.valueOf(fields.get("image"))).toPath()));
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return FAILURE;
		}
		return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), listener);
	}

	private static String send(String url, String contentType, byte[] body, ProgressChangeListener listener) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			// The body size is known in advance, so the connection streams it instead of buffering
			// it whole.
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = connection.getOutputStream()) {
				for (int sent = 0; sent < body.length;) {
					int length = Math.min(8192, body.length - sent);
					out.write(body, sent, length);
					sent += length;
					if (listener != null) {
						// Whole percent of the body: 20000 bytes report 40, then 81, then 100
						// after the last 3616.
						listener.hasFinished(sent * 100 / body.length);
					}
				}
			}
			// Reading the input completes the request; a status of 400 or more throws, which gives
			// FAILURE.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					answer.write(buffer, 0, n);
				}
				return answer.toString("UTF-8");
			}
		} catch (IOException e) {
			return FAILURE;
		}
	}
}
