// Stand-in for xUtils 2's HttpUtils (xUtils is served by no registry here): sends the request with
// HttpURLConnection on a background thread and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request. onLoading is also reported only once here, after the whole body is read.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		mainHandler.post(callBack::onStart);
		Thread thread = new Thread(() -> {
			try {
				String result = request(method, url, params, callBack);
				mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} catch (IOException e) {
				mainHandler.post(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) throws IOException {
		String query = params == null ? "" : params.getQueryString();
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = (params == null ? "" : params.getBodyString()).getBytes(StandardCharsets.UTF_8);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException(code + " " + conn.getResponseMessage());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(bytes);
			}
			long total = bytes.size();
			mainHandler.post(() -> callBack.onLoading(total, total, false));
			return bytes.toString(StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
