/*
 * Holds the details of one order line: manufacturer, type and vinCode, the service insurance name,
 * limit, rate and amount, a service order id and two service contact name and phone pairs, all
 * through plain getters and setters.
 */
package com.pelnevan.app.cld.result;

import java.math.BigDecimal;

public class OrderViewDetail {

	private String manufacturer;

	private String type;

	private String vinCode;

	private String serviceInsuranceName;

	/**
	 * serviceInsuranceLimit is an int while rate and amount are BigDecimal, so arithmetic that
	 * mixes them needs a conversion; the int is 0 until set and the BigDecimal fields are null.
	 */
	private int serviceInsuranceLimit;

	/**
	 * BigDecimal keeps the rate and amount as exact decimals, without the rounding that double
	 * would bring.
	 */
	private BigDecimal serviceInsuranceRate;

	private BigDecimal serviceInsuranceAmount;

	/**
	 * serviceOrderId is kept as text, with no numeric parsing.
	 */
	private String serviceOrderId;

	/**
	 * The contacts are two fixed numbered pairs rather than a list; contact1 goes with telphone1
	 * and contact2 with telphone2, and either pair may stay null.
	 */
	private String serviceContact1;

	private String serviceTelphone1;

	private String serviceContact2;

	private String serviceTelphone2;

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

	public String getVinCode() {
		return vinCode;
	}

	public void setVinCode(String vinCode) {
		this.vinCode = vinCode;
	}

	public String getServiceInsuranceName() {
		return serviceInsuranceName;
	}

	public void setServiceInsuranceName(String serviceInsuranceName) {
		this.serviceInsuranceName = serviceInsuranceName;
	}

	public int getServiceInsuranceLimit() {
		return serviceInsuranceLimit;
	}

	public void setServiceInsuranceLimit(int serviceInsuranceLimit) {
		this.serviceInsuranceLimit = serviceInsuranceLimit;
	}

	public BigDecimal getServiceInsuranceRate() {
		return serviceInsuranceRate;
	}

	public void setServiceInsuranceRate(BigDecimal serviceInsuranceRate) {
		this.serviceInsuranceRate = serviceInsuranceRate;
	}

	public BigDecimal getServiceInsuranceAmount() {
		return serviceInsuranceAmount;
	}

	public void setServiceInsuranceAmount(BigDecimal serviceInsuranceAmount) {
		this.serviceInsuranceAmount = serviceInsuranceAmount;
	}

	public String getServiceOrderId() {
		return serviceOrderId;
	}

	public void setServiceOrderId(String serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}

	public String getServiceContact1() {
		return serviceContact1;
	}

	public void setServiceContact1(String serviceContact1) {
		this.serviceContact1 = serviceContact1;
	}

	public String getServiceTelphone1() {
		return serviceTelphone1;
	}

	public void setServiceTelphone1(String serviceTelphone1) {
		this.serviceTelphone1 = serviceTelphone1;
	}

	public String getServiceContact2() {
		return serviceContact2;
	}

	public void setServiceContact2(String serviceContact2) {
		this.serviceContact2 = serviceContact2;
	}

	public String getServiceTelphone2() {
		return serviceTelphone2;
	}

	public void setServiceTelphone2(String serviceTelphone2) {
		this.serviceTelphone2 = serviceTelphone2;
	}
}
