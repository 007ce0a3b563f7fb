// Stand-in for the maker's hardware library: settings of the card reader (conf.xml section <crd>).
package ru.softlogic.hdw.dev.crd;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the card reader. */
public class CrdConfiguration extends DevConfiguration {

	public CrdConfiguration(Element e) {
		super(e);
	}

	/** @return the card reader options (the same as getOptions()) */
	public java.util.Map<String, String> getCardReaderOptions() {
		return getOptions();
	}
}
