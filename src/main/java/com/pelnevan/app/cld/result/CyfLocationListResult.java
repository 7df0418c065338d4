/*
 * Server reply carrying LocationCity entries, each with a province and its cities.
 */
package com.pelnevan.app.cld.result;

import com.pelnevan.app.cld.bean.LocationCity;

import java.util.List;

/**
 * Provinces with their cities.
 */
public class CyfLocationListResult extends BaseResult {

	private List<LocationCity> list;

	public List<LocationCity> getList() {
		return list;
	}

	public void setList(List<LocationCity> list) {
		this.list = list;
	}
}
