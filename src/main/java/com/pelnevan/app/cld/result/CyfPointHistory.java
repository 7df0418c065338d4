/*
 * One entry of a point history: when it happened, its subject text, the change and the remaining
 * balance.
 */
package com.pelnevan.app.cld.result;

import java.util.Date;

public class CyfPointHistory {

	private Date createDatetime;
	
	private String changeSubject;
	
	/**
	 * changePoint and surplusPoint are stored independently; nothing here checks that a balance
	 * equals the previous one plus the change.
	 */
	private int changePoint;
	
	private int surplusPoint;

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getChangeSubject() {
		return changeSubject;
	}

	public void setChangeSubject(String changeSubject) {
		this.changeSubject = changeSubject;
	}

	public int getChangePoint() {
		return changePoint;
	}

	public void setChangePoint(int changePoint) {
		this.changePoint = changePoint;
	}

	public int getSurplusPoint() {
		return surplusPoint;
	}

	public void setSurplusPoint(int surplusPoint) {
		this.surplusPoint = surplusPoint;
	}	
}
