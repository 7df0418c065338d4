/*
 * Holds intent-extra and key names, plus the builder for server addresses.
 */
package com.pelnevan.app.cld;

/**
 * 应用常量
 */
public class AppConst {
	/** MainActivity 打开时显示的页面序号（intent extra） */
	public static final String FRAME_DISPLAY_INDEX = "frameDisplayIndex";

	/** 推送服务的 API key */
	public static final String PUSH_API_KEY = "cldPushApiKey";

	/**
	 * 服务器接口地址：根地址取设置 cld.rest（系统属性），默认 http://127.0.0.1:8080/rest/
	 */
	public static String getRemoteRest(String uri) {
		// The root is read again on every call, so a changed property takes effect at once; uri is
		// appended with no separator, so the root must end with "/".
		return System.getProperty("cld.rest", "http://127.0.0.1:8080/rest/") + uri;
	}
}
