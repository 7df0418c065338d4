/*
 * Common reply fields that every result type inherits; subclasses such as AppUpdateResult are
 * filled from JSON.
 */
package com.pelnevan.app.cld.result;

/**
 * 服务器应答的公共字段：success 是否成功，message 提示信息，unauthorized 凭证无效
 */
public class BaseResult {

	/**
	 * Fields missing from a reply keep Java defaults: false for both flags and null for message.
	 */
	private boolean success;

	private String message;

	private boolean unauthorized;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getUnauthorized() {
		return unauthorized;
	}

	public void setUnauthorized(boolean unauthorized) {
		this.unauthorized = unauthorized;
	}
}
