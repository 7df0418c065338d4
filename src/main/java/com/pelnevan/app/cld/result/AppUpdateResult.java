/*
 * The newest version reported by the server and the address of its package, filled from the check
 * reply by JSON.parseObject.
 */
package com.pelnevan.app.cld.result;

/**
 * The newest version of the app and where its package is downloaded.
 */
public class AppUpdateResult extends BaseResult {

	/**
	 * Dot-separated text that UpdateManager.isNewer compares part by part, so each part must be
	 * numeric.
	 */
	private String version;

	private String description;

	/**
	 * UpdateManager opens this address directly with HttpURLConnection.
	 */
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
