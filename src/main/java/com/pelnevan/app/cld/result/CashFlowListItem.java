/*
 * One cash entry as ListViewCashFlowAdapter shows it: time, amount and operation text.
 */
package com.pelnevan.app.cld.result;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One cash entry: amount is signed (negative when money goes out), operation says what it was.
 */
public class CashFlowListItem {

	private Date createDatetime;

	/**
	 * ListViewCashFlowAdapter calls signum and rounds this value, so a row needs a non-null
	 * amount.
	 */
	private BigDecimal amount;

	private String operation;

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
