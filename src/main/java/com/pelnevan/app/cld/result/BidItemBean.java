/*
 * Serializable holder for the fields of one bid row, reached only through its getters and setters
 * and carrying no logic of its own.
 */
package com.pelnevan.app.cld.result;

import java.io.Serializable;
import java.util.Date;

public class BidItemBean implements Serializable{

	/**
	 * Explicit version id; Java serialization compares it on read, so a stored object with a
	 * different id fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String consignId;

	private String bidId;

	/**
	 * Date and String fields stay null until set, so callers that format them must handle null.
	 */
	private Date createDatetime;

	private String bidStatus;

	private String bidStatusName;

	/**
	 * Origin and destination are plain strings; no format is checked here.
	 */
	private String cityFrom;

	private String cityTo;

	private Date consignCloseDatetime;
	
	/**
	 * The int fields default to 0 until set, so a 0 count or amount can't be told apart from an
	 * unset one.
	 */
	private int carCount;
	
	private int bidAmount;
	
	private Date arrangeLeaveDate;
 
	public String getConsignId() {
		return consignId;
	}

	public void setConsignId(String consignId) {
		this.consignId = consignId;
	}

	public String getBidId() {
		return bidId;
	}

	public void setBidId(String bidId) {
		this.bidId = bidId;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getBidStatus() {
		return bidStatus;
	}

	public void setBidStatus(String bidStatus) {
		this.bidStatus = bidStatus;
	}

	public String getBidStatusName() {
		return bidStatusName;
	}

	public void setBidStatusName(String bidStatusName) {
		this.bidStatusName = bidStatusName;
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

	public Date getConsignCloseDatetime() {
		return consignCloseDatetime;
	}

	public void setConsignCloseDatetime(Date consignCloseDatetime) {
		this.consignCloseDatetime = consignCloseDatetime;
	}

	public int getCarCount() {
		return carCount;
	}

	public void setCarCount(int carCount) {
		this.carCount = carCount;
	}

	public int getBidAmount() {
		return bidAmount;
	}

	public void setBidAmount(int bidAmount) {
		this.bidAmount = bidAmount;
	}

	public Date getArrangeLeaveDate() {
		return arrangeLeaveDate;
	}

	public void setArrangeLeaveDate(Date arrangeLeaveDate) {
		this.arrangeLeaveDate = arrangeLeaveDate;
	}	
}
