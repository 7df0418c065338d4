/*
 * Detailed view of one bid and its consign, extending BaseResult so it also carries whatever that
 * base class holds. It adds bid and consign status, route, schedule, aggregate bid figures and a
 * list of ConsignView details, all through plain getters and setters.
 */
package com.pelnevan.app.cld.result;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BidViewResult extends BaseResult implements Serializable{

	
	private String bidId;

	private String consignId;

	private Date createDatetime;

	/**
	 * bidStatus holds a code and bidStatusName its display text; the two are set separately and
	 * nothing here keeps them in step.
	 */
	private String bidStatus;

	private String bidStatusName;

	private String cityFrom;

	private String cityTo;

	private String consignStatus;

	private String consignStatusName;

	private Date consignCloseDatetime;

	/**
	 * Flags such as invoiceFlag and newCarFlag are Strings rather than booleans, so callers
	 * compare their text values.
	 */
	private String invoiceFlag;

	private String requirement;
	
	private String newCarFlag;
	
	private String cyfComment;
	
	/**
	 * The three totals are separate ints; nothing here ties min to max or either to totalBidCount,
	 * and each is 0 until set.
	 */
	private int totalBidCount;
	
	private int totalBidAmountMin;
	
	private int totalBidAmountMax;
	
	/**
	 * cityDistance is an int with no unit fixed by this class.
	 */
	private int cityDistance;
	
	//运单详情
	private List<ConsignView> detailList;
	
	public String getCyfComment() {
		return cyfComment;
	}

	public void setCyfComment(String cyfComment) {
		this.cyfComment = cyfComment;
	}

	public String getNewCarFlag() {
		return newCarFlag;
	}

	public void setNewCarFlag(String newCarFlag) {
		this.newCarFlag = newCarFlag;
	}

	/**
	 * These fields sit after some accessors but are ordinary instance fields like the rest; their
	 * position in the class has no effect.
	 */
	private int bidAmount;
	
	private Date arrangeLeaveDate;
	
	/**
	 * arrangeLeaveHour is a separate int beside the arrangeLeaveDate Date, so the hour is not
	 * taken from the Date here.
	 */
	private int arrangeLeaveHour;
	
	private Date arrangeArriveDate;
	
	/**
	 * validPeriodType is a plain String; no set of allowed values is checked here.
	 */
	private String validPeriodType;
	
	//有效期次数限制内可修改次数
	private int updateCount;
	
	public Date getCreateDatetime() {
		return createDatetime;
	}

	
	public int getCityDistance() {
		return cityDistance;
	}

	public void setCityDistance(int cityDistance) {
		this.cityDistance = cityDistance;
	}

	public int getTotalBidCount() {
		return totalBidCount;
	}

	public void setTotalBidCount(int totalBidCount) {
		this.totalBidCount = totalBidCount;
	}

	public int getTotalBidAmountMin() {
		return totalBidAmountMin;
	}

	public void setTotalBidAmountMin(int totalBidAmountMin) {
		this.totalBidAmountMin = totalBidAmountMin;
	}

	public int getTotalBidAmountMax() {
		return totalBidAmountMax;
	}

	public void setTotalBidAmountMax(int totalBidAmountMax) {
		this.totalBidAmountMax = totalBidAmountMax;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getBidId() {
		return bidId;
	}

	public String getCityFrom() {
		return cityFrom;
	}

	public void setCityFrom(String cityFrom) {
		this.cityFrom = cityFrom;
	}

	public void setBidId(String bidId) {
		this.bidId = bidId;
	}

	public String getConsignId() {
		return consignId;
	}

	public void setConsignId(String consignId) {
		this.consignId = consignId;
	}

	public String getCityTo() {
		return cityTo;
	}

	public void setCityTo(String cityTo) {
		this.cityTo = cityTo;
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

	public Date getConsignCloseDatetime() {
		return consignCloseDatetime;
	}

	public void setConsignCloseDatetime(Date consignCloseDatetime) {
		this.consignCloseDatetime = consignCloseDatetime;
	}

	public String getInvoiceFlag() {
		return invoiceFlag;
	}

	public void setInvoiceFlag(String invoiceFlag) {
		this.invoiceFlag = invoiceFlag;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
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

	public int getArrangeLeaveHour() {
		return arrangeLeaveHour;
	}

	public void setArrangeLeaveHour(int arrangeLeaveHour) {
		this.arrangeLeaveHour = arrangeLeaveHour;
	}

	public Date getArrangeArriveDate() {
		return arrangeArriveDate;
	}

	public void setArrangeArriveDate(Date arrangeArriveDate) {
		this.arrangeArriveDate = arrangeArriveDate;
	}

	public String getValidPeriodType() {
		return validPeriodType;
	}

	public void setValidPeriodType(String validPeriodType) {
		this.validPeriodType = validPeriodType;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it show up in this object;
	 * it is null until setDetailList is called.
	 */
	public List<ConsignView> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<ConsignView> detailList) {
		this.detailList = detailList;
	}	
}
