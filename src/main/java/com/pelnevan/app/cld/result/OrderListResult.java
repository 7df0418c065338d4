/*
 * Response that carries a list of OrderItemBean rows in addition to the fields inherited from
 * BaseResult.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

public class OrderListResult extends BaseResult {

	private List<OrderItemBean> list;

	public List<OrderItemBean> getList() {
		return list;
	}

	public void setList(List<OrderItemBean> list) {
		this.list = list;
	}
}
