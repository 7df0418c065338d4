/*
 * Serializable summary of one consign: its route, status, close time, car count, bid counts and
 * distance, with plain getters and setters and no logic.
 */
package com.pelnevan.app.cld.result;

import java.io.Serializable;
import java.util.Date;

public class ConsignItemBean implements Serializable{

	/**
	 * Explicit serialization id; a stored object whose id differs from 1L will not deserialize
	 * into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String consignId;

	private Date createDatetime;

	/**
	 * consignStatus and consignStatusName are set separately, so nothing here keeps the code and
	 * its display name in step.
	 */
	private String consignStatus;

	private String consignStatusName;

	private String cityFrom;

	private String cityTo;

	private Date closeDatetime;
	
	private int carCount;
	
	/**
	 * myBidCount and bidCount are independent ints; nothing here requires myBidCount to stay at or
	 * below bidCount, and both are 0 until set.
	 */
	private int myBidCount;
	
	private int bidCount;
	
	/**
	 * distance carries no unit in this class.
	 */
	private int distance;
		
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getBidCount() {
		return bidCount;
	}

	public void setBidCount(int bidCount) {
		this.bidCount = bidCount;
	}

	public int getMyBidCount() {
		return myBidCount;
	}

	public void setMyBidCount(int myBidCount) {
		this.myBidCount = myBidCount;
	}

	public String getConsignId() {
		return consignId;
	}

	public void setConsignId(String consignId) {
		this.consignId = consignId;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getConsignStatus() {
		return consignStatus;
	}

	public void setConsignStatus(String consignStatus) {
		this.consignStatus = consignStatus;
	}

	public String getConsignStatusName() {
		return consignStatusName;
	}

	public void setConsignStatusName(String consignStatusName) {
		this.consignStatusName = consignStatusName;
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

	public Date getCloseDatetime() {
		return closeDatetime;
	}

	public void setCloseDatetime(Date closeDatetime) {
		this.closeDatetime = closeDatetime;
	}

	public int getCarCount() {
		return carCount;
	}

	public void setCarCount(int carCount) {
		this.carCount = carCount;
	}	
}
