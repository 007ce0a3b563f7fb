// Stand-in for the maker's hardware library: conf.xml section <snr> of the sensor board.
package ru.softlogic.hdw.dev.sensors;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;snr&gt;: the sensor board. */
public class SnrSection extends DevSection<SnrConfiguration> {

	public SnrSection() {
		super("snr");
	}

	@Override
	protected SnrConfiguration create(Element element) {
		return new SnrConfiguration(element);
	}
}
