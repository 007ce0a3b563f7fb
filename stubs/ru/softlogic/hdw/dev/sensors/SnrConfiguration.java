// Stand-in for the maker's hardware library: settings of the sensor board (conf.xml section <snr>).
package ru.softlogic.hdw.dev.sensors;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the sensor board. */
public class SnrConfiguration extends DevConfiguration {

	public SnrConfiguration(Element e) {
		super(e);
	}

	/** @return the driver name (the type attribute) */
	public String getDriver() {
		return getType();
	}
}
