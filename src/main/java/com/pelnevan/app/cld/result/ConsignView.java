/*
 * One car line of a consignment, as ListViewConsignDetailAdapter shows it.
 */
package com.pelnevan.app.cld.result;

/**
 * One car line of a consignment. consignNum is a number sent as a string.
 */
public class ConsignView {

	private String manufacturer;

	private String type;

	/**
	 * ListViewConsignDetailAdapter shows it as text and never parses it as a number.
	 */
	private String consignNum;

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConsignNum() {
		return consignNum;
	}

	public void setConsignNum(String consignNum) {
		this.consignNum = consignNum;
	}
}
