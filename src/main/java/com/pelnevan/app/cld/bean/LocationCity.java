/*
 * Holds one province name, its city names, and an int flag for the province as a whole.
 */
package com.pelnevan.app.cld.bean;

import java.util.List;

/**
 * A province with its cities. isChoiceHead is 1 when every city of it is chosen, else 0.
 */
public class LocationCity {

	private String location;

	private List<String> cityList;

	/**
	 * An int, not a boolean; it stays 0 until it is set.
	 */
	private int isChoiceHead;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<String> getCityList() {
		return cityList;
	}

	public void setCityList(List<String> cityList) {
		this.cityList = cityList;
	}

	public int getIsChoiceHead() {
		return isChoiceHead;
	}

	public void setIsChoiceHead(int isChoiceHead) {
		this.isChoiceHead = isChoiceHead;
	}
}
