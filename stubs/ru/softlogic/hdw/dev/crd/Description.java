// Stand-in for the maker's hardware library: what a card reader can do.
package ru.softlogic.hdw.dev.crd;

/** Feature bits: 2 magnetic, 4 smart card, 16 contactless. */
public class Description {

	private final int features;

	public Description(int features) {
		this.features = features;
	}

	public boolean isFeatureSupport(int feature) {
		return (features & feature) != 0;
	}
}
