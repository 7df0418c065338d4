/*
 * Profile reply whose fields match the cached values that SharedPreferencesUtil keeps for the
 * personal center.
 */
package com.pelnevan.app.cld.result;

import java.math.BigDecimal;

/**
 * The token's user. userVerifyStatus: NONE not verified, ENV under review, EAV verified.
 * evaluation is the score out of 10 (shown halved).
 */
public class CyfUserInfoResult extends BaseResult {

	private String realName;

	private String mobilePhone;

	private String userVerifyStatus;

	private int point;

	/**
	 * An int; SharedPreferencesUtil.setEvaluation turns it into one-decimal text before caching
	 * it.
	 */
	private int evaluation;

	private int orderCount;

	/**
	 * SharedPreferencesUtil.setIncomeAmount accepts this directly; a null value clears the cached
	 * amount.
	 */
	private BigDecimal incomeAmount;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getUserVerifyStatus() {
		return userVerifyStatus;
	}

	public void setUserVerifyStatus(String userVerifyStatus) {
		this.userVerifyStatus = userVerifyStatus;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public BigDecimal getIncomeAmount() {
		return incomeAmount;
	}

	public void setIncomeAmount(BigDecimal incomeAmount) {
		this.incomeAmount = incomeAmount;
	}
}
