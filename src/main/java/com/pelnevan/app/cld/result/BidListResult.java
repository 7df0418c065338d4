/*
 * Server reply carrying a list of BidItemBean rows, the type ListViewBidAdapter displays.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

public class BidListResult extends BaseResult {

	private List<BidItemBean> list;

	public List<BidItemBean> getList() {
		return list;
	}

	public void setList(List<BidItemBean> list) {
		this.list = list;
	}
}
