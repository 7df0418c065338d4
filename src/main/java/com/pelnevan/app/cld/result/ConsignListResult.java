/*
 * Server reply carrying a list of ConsignItemBean rows.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

public class ConsignListResult extends BaseResult {

	private List<ConsignItemBean> list;

	public List<ConsignItemBean> getList() {
		return list;
	}

	public void setList(List<ConsignItemBean> list) {
		this.list = list;
	}
}
