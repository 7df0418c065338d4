// Stand-in for xUtils 2's ResponseInfo (xUtils is served by no registry here): the answer's body.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/**
	 * Only the body is kept; xUtils 2's ResponseInfo also carries the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
