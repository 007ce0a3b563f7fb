// Stand-in for the maker's storage library: what a box is (type, capacity, feature bits).
package ru.softlogic.storage.cash;

import java.io.Serializable;

public class BoxInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int type;
	private final Integer capacity;
	private final int features;
	private final int dispensingAccuracy;
	private final int minimumFilling;

	public BoxInfo(int type, Integer capacity, int features) {
		this(type, capacity, features, 0, 0);
	}

	public BoxInfo(int type, Integer capacity, int features, int dispensingAccuracy, int minimumFilling) {
		this.type = type;
		this.capacity = capacity;
		this.features = features;
		this.dispensingAccuracy = dispensingAccuracy;
		this.minimumFilling = minimumFilling;
	}

	public int getType() {
		return type;
	}

	/** @return the number of notes the box holds, or null when unknown */
	public Integer getCapacity() {
		return capacity;
	}

	public int getFeatures() {
		return features;
	}

	public boolean isFeatureSupport(int feature) {
		return (features & feature) != 0;
	}

	public int getDispensingAccuracy() {
		return dispensingAccuracy;
	}

	public int getMinimumFilling() {
		return minimumFilling;
	}

	@Override
	public String toString() {
		return "BoxInfo[type=" + type + ", capacity=" + capacity + ", features=0x" + Integer.toHexString(features) + "]";
	}
}
