// Stand-in for the keeper plug-in library: the terminal's point and dealer.
package ru.slkf.atm;

import java.util.Map;

/** Point and dealer of the terminal (point id -1 and nulls when unknown). */
public class PointInfo {

	private int pointId;
	private String pointName;
	private String pointAddress;
	private String pointCity;
	private Map<String, String> pointAttributes;
	private Integer dealerId;
	private String dealerName;
	private String dealerInn;

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public void setPointAddress(String pointAddress) {
		this.pointAddress = pointAddress;
	}

	public void setPointCity(String pointCity) {
		this.pointCity = pointCity;
	}

	public void setPointAttributes(Map<String, String> pointAttributes) {
		this.pointAttributes = pointAttributes;
	}

	public void setDealerId(Integer dealerId) {
		this.dealerId = dealerId;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public void setDealerInn(String dealerInn) {
		this.dealerInn = dealerInn;
	}
}
