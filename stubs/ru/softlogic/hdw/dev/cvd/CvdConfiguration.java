// Stand-in for the maker's hardware library: settings of the card dispenser (conf.xml section <cvd>).
package ru.softlogic.hdw.dev.cvd;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the card dispenser. */
public class CvdConfiguration extends DevConfiguration {

	public CvdConfiguration(Element e) {
		super(e);
	}
}
