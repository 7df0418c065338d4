// Stand-in for xUtils 2's HttpRequest (xUtils is served by no registry here): only the method names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only POST here; xUtils 2's HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
