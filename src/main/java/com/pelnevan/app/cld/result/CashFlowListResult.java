/*
 * Server reply carrying the CashFlowListItem rows of the cash list.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

public class CashFlowListResult extends BaseResult {

	private List<CashFlowListItem> list;

	public List<CashFlowListItem> getList() {
		return list;
	}

	public void setList(List<CashFlowListItem> list) {
		this.list = list;
	}
}
