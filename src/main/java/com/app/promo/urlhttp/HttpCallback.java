/*
 * Base for HTTP request callbacks. A subclass turns an HttpResponse into a value of type T for
 * onResponse, or receives a code and message in onFailure. CallBackFile's result is the response
 * body written to a file.
 */
package com.app.promo.urlhttp;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public abstract class HttpCallback<T> {
	// 在工作线程中解析响应；界面操作请用 runOnUiThread
	public abstract T onParseResponse(@NonNull HttpResponse response) throws IOException;

	// 以下两个在主线程中回调
	public abstract void onResponse(@NonNull T response);

	public abstract void onFailure(@NonNull int code, @NonNull String errMsg);

	/**
	 * Buffers the whole body in memory as UTF-8 text and rethrows any read error unchecked.
	 */
	public String getRetString(InputStream inputStream) {
		try {
			return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// 把响应保存为 cachePath/fileName，onResponse 得到该文件
	public abstract static class CallBackFile extends HttpCallback<File> {
		private final String cachePath;
		private final String fileName;

		public CallBackFile(String cachePath, String fileName) {
			this.cachePath = cachePath;
			this.fileName = fileName;
		}

		@Override
		public File onParseResponse(@NonNull HttpResponse response) throws IOException {
			File file = new File(cachePath, fileName);
			// The stream is closed even when the copy fails, and FileOutputStream truncates any
			// existing file with that name.
			try (OutputStream out = new FileOutputStream(file)) {
				response.inputStream.transferTo(out);
			}
			return file;
		}
	}
}
