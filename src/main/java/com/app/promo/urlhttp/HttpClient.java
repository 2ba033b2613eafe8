/*
 * Performs each GET on its own new thread and reports back on the main thread. The callback parses
 * the body on the worker thread through onParseResponse, then onResponse or onFailure runs on the
 * main looper. Only status 200 counts as success.
 */
package com.app.promo.urlhttp;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
	public static <T> void get(final String url, final HttpCallback<T> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Handler main = new Handler(Looper.getMainLooper());
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						// Any other status, such as 404, goes to onFailure with that code and the
						// message "HTTP 404".
						postFailure(main, callback, code, "HTTP " + code);
						return;
					}
					HttpResponse response = new HttpResponse();
					response.inputStream = conn.getInputStream();
					// Parsing must finish here, because the finally block disconnects before
					// onResponse runs.
					final T result = callback.onParseResponse(response);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					// Exceptions, including those thrown by onParseResponse, are reported with
					// code -1 and the exception's text.
					postFailure(main, callback, -1, String.valueOf(e));
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		}).start();
	}

	public static void downloadFile(String url, HttpCallback.CallBackFile callback) {
		get(url, callback);
	}

	private static void postFailure(Handler main, final HttpCallback<?> callback, final int code, final String errMsg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(code, errMsg);
			}
		});
	}
}
