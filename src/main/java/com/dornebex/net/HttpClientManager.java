/*
 * Sends each request as a URL-encoded UTF-8 form POST on a cached thread pool and posts the
 * outcome to the main looper, so callbacks may touch views. Any HTTP status reaches onResponse
 * with the body, which is read from the error stream from 400 up. Only exceptions, such as
 * timeouts, bad URLs or I/O errors, reach onFailure, with code -1. The request id is passed back
 * unchanged so a shared callback can tell replies apart.
 */
package com.dornebex.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a worker thread and delivers their results on the main thread.
 */
public class HttpClientManager {

	/**
	 * onResponse gets the HTTP status and body, onFailure a transport error; both get the request id.
	 */
	public interface ResponseCallback {
		void onResponse(int statusCode, String content, String requestId);

		void onFailure(int code, String errorResponse, String requestId);
	}

	private static final HttpClientManager INSTANCE = new HttpClientManager();
	/**
	 * A cached pool starts a thread per concurrent request and reuses idle ones, so requests do
	 * not wait behind each other and may complete in any order.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpClientManager getInstance() {
		return INSTANCE;
	}

	public void commitRequestTask(final HttpRequest request, final ResponseCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
					// Allows 15 s to connect and 15 s per read, so a stalled server ends in
					// onFailure instead of holding the worker indefinitely.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(encodeForm(request.getFormParams()).getBytes(StandardCharsets.UTF_8));
					out.close();
					final int status = connection.getResponseCode();
					// getInputStream throws for 4xx and 5xx, so those bodies come from
					// getErrorStream; that may be null, and then an empty string is delivered.
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					final String body = in == null ? "" : readAll(in);
					connection.disconnect();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(status, body, request.getRequestID());
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// String.valueOf delivers a null exception message as the text "null",
							// never as null.
							callback.onFailure(-1, String.valueOf(e.getMessage()), request.getRequestID());
						}
					});
				}
			}
		});
	}

	private static String encodeForm(Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Entries are joined in the map's iteration order, so {a=1, b=x y} gives "a=1&b=x+y";
			// a null value is sent as "null".
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		return form.toString();
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
