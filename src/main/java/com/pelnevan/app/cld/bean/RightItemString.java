/*
 * One selectable row: its text and isChoice, which the adapter reads as 1 for checked and 0 for
 * unchecked.
 */
package com.pelnevan.app.cld.bean;

public class RightItemString {
	private String rightString;
    private int isChoice;
	public int getIsChoice() {
		return isChoice;
	}
	public void setIsChoice(int isChoice) {
		this.isChoice = isChoice;
	}
	public String getRightString() {
		return rightString;
	}
	public void setRightString(String rightString) {
		this.rightString = rightString;
	}
}
