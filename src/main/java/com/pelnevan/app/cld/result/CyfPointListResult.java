/*
 * Server reply carrying a list of CyfPointHistory rows.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

public class CyfPointListResult extends BaseResult {

	private List<CyfPointHistory> list;

	public List<CyfPointHistory> getList() {
		return list;
	}

	public void setList(List<CyfPointHistory> list) {
		this.list = list;
	}
}
