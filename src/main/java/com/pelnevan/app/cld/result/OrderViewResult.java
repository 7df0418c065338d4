/*
 * Carries one order's details for display, on top of whatever state BaseResult holds: identifiers
 * and creation time, route cities, invoice flag and requirement text, sender and pickup contacts,
 * the cyf party's name, title and evaluation, per-city service contacts, planned leave and arrive
 * times, and a list of OrderViewDetail rows. Every member is a private field behind a plain getter
 * and setter. Nothing is validated, derived or defaulted beyond Java's own defaults, so a reader
 * must handle null objects and zero numbers itself.
 */
package com.pelnevan.app.cld.result;

import java.util.Date;
import java.util.List;

/**
 * Bean-style tools and callers see each property under its accessor name, so renaming an accessor
 * changes the property name they bind to; this includes the getRequirememt and setRequirememt
 * pair.
 */
public class OrderViewResult extends BaseResult {

	/**
	 * orderId and orderUId are independent strings; nothing here ties one to the other, so each
	 * must be set on its own.
	 */
	private String orderId;
	
	private String orderUId;
	
	/**
	 * Dates are null until set, and the getter returns the stored Date object itself, so changing
	 * a returned Date changes this result too.
	 */
	private Date orderCreateDatetime;
	
	private String cityFrom;
	
	private String cityTo;
	
	private String invoiceFlag;
	
	private String requirememt;
	
	/**
	 * Phone numbers and the identity card value are kept exactly as given strings; no format or
	 * length check happens here.
	 */
	private String sendContactMobilePhone;
	
	private String pickContactName;
	
	private String pickContactIdentityCard;
	
	private String cyfCompanyName;
	
	private String cyfTitle;
	
	/**
	 * A primitive int, so an evaluation that was never set reads as 0, the same as one explicitly
	 * set to 0.
	 */
	private int cyfEvaluation;
	
	/**
	 * Null until set, which is a different state from an empty list. The setter stores the
	 * caller's list and the getter returns that same list, so edits through either side are
	 * shared.
	 */
	private List<OrderViewDetail> detailList;

	/**
	 * The service fields form two parallel groups, From and To, each made of a flag, name, contact
	 * name and contact phone. The flag is a free string, and nothing keeps the other three
	 * consistent with it.
	 */
	private String serviceCityFromFlag;
	
	private String serviceCityFromName;
	
	private String serviceCityFromContactName;
	
	private String serviceCityFromContactMobilePhone;
	
	private String serviceCityToFlag;
	
	private String serviceCityToName;
	
	private String serviceCityToContactName;
	
	private String serviceCityToContactMobilePhone;

	/**
	 * Also a primitive int defaulting to 0, so an absent amount and a zero amount look the same.
	 */
	private int carryAmount;

	/**
	 * 送车联系人
	 */
	private String sendContactName;
	
	/**
	 * 提车联系人手机号码
	 */
	private String pickContactMobilePhone;
	
	private Date arrangeArriveDate;

	/**
	 * The leave hour is held apart from arrangeLeaveDate and is neither bounded nor combined with
	 * it here, so any int is stored as given.
	 */
	private int arrangeLeaveHour;
	
	private Date arrangeLeaveDate;

	private String newCarFlag;
	
	private String cvfUserMobilePhone;

	public String getNewCarFlag() {
		return newCarFlag;
	}

	public void setNewCarFlag(String newCarFlag) {
		this.newCarFlag = newCarFlag;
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

	public String getPickContactMobilePhone() {
		return pickContactMobilePhone;
	}

	public void setPickContactMobilePhone(String pickContactMobilePhone) {
		this.pickContactMobilePhone = pickContactMobilePhone;
	}

	public String getSendContactName() {
		return sendContactName;
	}

	public void setSendContactName(String sendContactName) {
		this.sendContactName = sendContactName;
	}

	public int getCarryAmount() {
		return carryAmount;
	}

	public void setCarryAmount(int carryAmount) {
		this.carryAmount = carryAmount;
	}

	public String getServiceCityFromFlag() {
		return serviceCityFromFlag;
	}

	public void setServiceCityFromFlag(String serviceCityFromFlag) {
		this.serviceCityFromFlag = serviceCityFromFlag;
	}

	public String getServiceCityFromName() {
		return serviceCityFromName;
	}

	public void setServiceCityFromName(String serviceCityFromName) {
		this.serviceCityFromName = serviceCityFromName;
	}

	public String getServiceCityFromContactName() {
		return serviceCityFromContactName;
	}

	public void setServiceCityFromContactName(String serviceCityFromContactName) {
		this.serviceCityFromContactName = serviceCityFromContactName;
	}

	public String getServiceCityFromContactMobilePhone() {
		return serviceCityFromContactMobilePhone;
	}

	public void setServiceCityFromContactMobilePhone(
			String serviceCityFromContactMobilePhone) {
		this.serviceCityFromContactMobilePhone = serviceCityFromContactMobilePhone;
	}

	public String getServiceCityToFlag() {
		return serviceCityToFlag;
	}

	public void setServiceCityToFlag(String serviceCityToFlag) {
		this.serviceCityToFlag = serviceCityToFlag;
	}

	public String getServiceCityToName() {
		return serviceCityToName;
	}

	public void setServiceCityToName(String serviceCityToName) {
		this.serviceCityToName = serviceCityToName;
	}

	public String getServiceCityToContactName() {
		return serviceCityToContactName;
	}

	public void setServiceCityToContactName(String serviceCityToContactName) {
		this.serviceCityToContactName = serviceCityToContactName;
	}

	public String getServiceCityToContactMobilePhone() {
		return serviceCityToContactMobilePhone;
	}

	public void setServiceCityToContactMobilePhone(
			String serviceCityToContactMobilePhone) {
		this.serviceCityToContactMobilePhone = serviceCityToContactMobilePhone;
	}

	public List<OrderViewDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<OrderViewDetail> detailList) {
		this.detailList = detailList;
	}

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

	public Date getOrderCreateDatetime() {
		return orderCreateDatetime;
	}

	public void setOrderCreateDatetime(Date orderCreateDatetime) {
		this.orderCreateDatetime = orderCreateDatetime;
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

	public String getInvoiceFlag() {
		return invoiceFlag;
	}

	public void setInvoiceFlag(String invoiceFlag) {
		this.invoiceFlag = invoiceFlag;
	}

	public String getRequirememt() {
		return requirememt;
	}

	public void setRequirememt(String requirememt) {
		this.requirememt = requirememt;
	}

	public String getSendContactMobilePhone() {
		return sendContactMobilePhone;
	}

	public void setSendContactMobilePhone(String sendContactMobilePhone) {
		this.sendContactMobilePhone = sendContactMobilePhone;
	}

	public String getPickContactName() {
		return pickContactName;
	}

	public void setPickContactName(String pickContactName) {
		this.pickContactName = pickContactName;
	}

	public String getPickContactIdentityCard() {
		return pickContactIdentityCard;
	}

	public void setPickContactIdentityCard(String pickContactIdentityCard) {
		this.pickContactIdentityCard = pickContactIdentityCard;
	}

	public String getCyfCompanyName() {
		return cyfCompanyName;
	}

	public void setCyfCompanyName(String cyfCompanyName) {
		this.cyfCompanyName = cyfCompanyName;
	}

	public String getCyfTitle() {
		return cyfTitle;
	}

	public void setCyfTitle(String cyfTitle) {
		this.cyfTitle = cyfTitle;
	}

	public int getCyfEvaluation() {
		return cyfEvaluation;
	}

	public void setCyfEvaluation(int cyfEvaluation) {
		this.cyfEvaluation = cyfEvaluation;
	}

	public String getCvfUserMobilePhone() {
		return cvfUserMobilePhone;
	}

	public void setCvfUserMobilePhone(String cvfUserMobilePhone) {
		this.cvfUserMobilePhone = cvfUserMobilePhone;
	}
}
