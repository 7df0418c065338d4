// Stand-in for Baidu's location SDK (a device service): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;

	public enum LocationMode {
		Battery_Saving
	}

	public void setLocationMode(LocationMode mode) {
		// the stand-in has no positioning hardware to choose from
	}

	public void setCoorType(String coorType) {
		// the stand-in reports no coordinates
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
