/*
 * One order row. It is Serializable, so it can be passed whole in an Intent extra or Bundle.
 */
package com.pelnevan.app.cld.result;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of an order list. orderStatus: P waiting for pickup, S in transit, K or H finished, C
 * closed, R refund requested.
 */
public class OrderItemBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;

	private String orderUId;

	private Date createDatetime;

	private String cityFrom;

	private String cityTo;

	/**
	 * A whole number of cars.
	 */
	private int carCount;

	private String orderStatus;

	/**
	 * Held as an int, so the amount carries no fractional part.
	 */
	private int carryAmount;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderUId() {
		return orderUId;
	}

	public void setOrderUId(String orderUId) {
		this.orderUId = orderUId;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getCityFrom() {
		return cityFrom;
	}

	public void setCityFrom(String cityFrom) {
		this.cityFrom = cityFrom;
	}

	public String getCityTo() {
		return cityTo;
	}

	public void setCityTo(String cityTo) {
		this.cityTo = cityTo;
	}

	public int getCarCount() {
		return carCount;
	}

	public void setCarCount(int carCount) {
		this.carCount = carCount;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getCarryAmount() {
		return carryAmount;
	}

	public void setCarryAmount(int carryAmount) {
		this.carryAmount = carryAmount;
	}
}
