/*
 * Server reply carrying city names as plain strings.
 */
package com.pelnevan.app.cld.result;

import java.util.List;

/**
 * The user's route city names.
 */
public class CyfLocationPartListResult extends BaseResult {

	private List<String> list;

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
