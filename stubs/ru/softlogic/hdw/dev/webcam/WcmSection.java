// Stand-in for the maker's hardware library: conf.xml section <wcm> of the webcam.
package ru.softlogic.hdw.dev.webcam;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;wcm&gt;: the webcam. */
public class WcmSection extends DevSection<WcmConfiguration> {

	public WcmSection() {
		super("wcm");
	}

	@Override
	protected WcmConfiguration create(Element element) {
		return new WcmConfiguration(element);
	}
}
