/*
 * Holds a display string and an int choice flag, the same fields as RightItemString, with no limit
 * on the flag.
 */
package com.pelnevan.app.cld.bean;

public class CitySelectItem {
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
