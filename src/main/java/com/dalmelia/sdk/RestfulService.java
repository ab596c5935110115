/*
 * doPost and doGet differ only in method and body, and both go through request. request opens a
 * connection to serverUrl plus the resource, sends the JSON body if there is one and reads the
 * answer as one JSON object. A non-2xx status is reported with that status as the code, and any
 * exception is reported with "9999". Both kinds of result are posted to mainHandler.
 */
package com.dalmelia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * JSON over HTTP to the publisher's server: each call runs on its own thread and its
 * answer reaches the listener on the main thread.
 */
public class RestfulService {
	private final String serverUrl;
	private final Handler mainHandler;

	public RestfulService(String serverUrl, Context context) {
		this.serverUrl = serverUrl;
		// Bound to the main looper, so listeners run on the UI thread whatever thread started the
		// call.
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public void doPost(String resource, JSONObject param, ResponseListener listener) {
		// param must not be null; its JSON text becomes the body.
		request("POST", resource, param.toString(), listener);
	}

	public void doGet(String resource, ResponseListener listener) {
		request("GET", resource, null, listener);
	}

	private void request(final String method, final String resource, final String body,
			final ResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(serverUrl + resource).openConnection();
					conn.setRequestMethod(method);
					// Ten seconds to connect and fifteen to read, in milliseconds.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setRequestProperty("Accept", "application/json");
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					int code = conn.getResponseCode();
					// For example, a 404 gives code "404" and the server's reason phrase, and the
					// body is not read.
					if (code < 200 || code >= 300) {
						deliverError(listener, String.valueOf(code), conn.getResponseMessage());
						return;
					}
					// A body that is not a JSON object throws and so is reported as "9999".
					final JSONObject object = new JSONObject(read(conn.getInputStream()));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(object);
						}
					});
				} catch (Exception e) {
					// valueOf turns a null message into the text "null".
					deliverError(listener, "9999", String.valueOf(e.getMessage()));
				} finally {
					// Runs on every path, including the early return for a non-2xx status.
					if (conn != null)
						conn.disconnect();
				}
			}
		}).start();
	}

	private void deliverError(final ResponseListener listener, final String code, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onErrorResponse(code, message);
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1)
			buffer.write(chunk, 0, n);
		// The stream is closed once it is fully read, and the bytes are decoded as UTF-8.
		in.close();
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
