// Stand-in for xUtils 2's RequestParams (xUtils is served by no registry here): form and query-string
// parameters, names may repeat, a null value is left out, encoded in UTF-8.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();
	private final StringBuilder query = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		append(body, name, value);
	}

	public void addQueryStringParameter(String name, String value) {
		append(query, name, value);
	}

	public String getBodyString() {
		return body.toString();
	}

	public String getQueryString() {
		return query.toString();
	}

	private static void append(StringBuilder to, String name, String value) {
		if (value == null) {
			return;
		}
		if (to.length() > 0) {
			to.append('&');
		}
		to.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}
}
