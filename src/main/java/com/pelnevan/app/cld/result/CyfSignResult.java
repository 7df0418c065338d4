/*
 * Extends BaseResult with two ints, point and signDays, each 0 until its setter is called.
 */
package com.pelnevan.app.cld.result;

public class CyfSignResult extends BaseResult {
	
	private int point;
	
	private int signDays;

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getSignDays() {
		return signDays;
	}

	public void setSignDays(int signDays) {
		this.signDays = signDays;
	}

}
