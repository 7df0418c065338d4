/*
 * Server reply carrying plain city names as strings.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

/**
 * Distinct city names for the hall's city filter.
 */
public class ConsignCitySelectResult extends BaseResult {

	/**
	 * Plain strings, with no ids or province attached.
	 */
	private List<String> list;

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
