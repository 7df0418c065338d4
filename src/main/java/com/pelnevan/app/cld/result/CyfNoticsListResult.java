/*
 * Server reply carrying the CyfNoticeHistory rows of the notice list.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

public class CyfNoticsListResult extends BaseResult {

	private List<CyfNoticeHistory> list;

	public List<CyfNoticeHistory> getList() {
		return list;
	}

	public void setList(List<CyfNoticeHistory> list) {
		this.list = list;
	}
}
