/*
 * A cash account reply: balance and pending amounts kept as BigDecimal, plus the saved bank
 * account details.
 */
package com.pelnevan.app.cld.result;

import java.math.BigDecimal;

/**
 * Cash balance, the amount being withdrawn, and the saved account (accountNo null while none is
 * saved).
 */
public class CashAccountResult extends BaseResult {

	/**
	 * BigDecimal keeps amounts exact, with none of the rounding a double would bring.
	 */
	private BigDecimal balanceAmount;

	private BigDecimal processAmount;

	private String accountName;

	private String bank;

	private String branchBank;

	/**
	 * Stored as text, so leading zeros and long account numbers survive intact.
	 */
	private String accountNo;

	public BigDecimal getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(BigDecimal balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public BigDecimal getProcessAmount() {
		return processAmount;
	}

	public void setProcessAmount(BigDecimal processAmount) {
		this.processAmount = processAmount;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBranchBank() {
		return branchBank;
	}

	public void setBranchBank(String branchBank) {
		this.branchBank = branchBank;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
}
