/*
 * One notice as ListViewNoticeAdapter shows it.
 */
package com.pelnevan.app.cld.result;

import java.util.Date;

/**
 * One notice: its text and when it was sent.
 */
public class CyfNoticeHistory {

	/**
	 * The notice text itself; ListViewNoticeAdapter puts it in the row as it is.
	 */
	private String context;

	private Date createDatetime;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
}
