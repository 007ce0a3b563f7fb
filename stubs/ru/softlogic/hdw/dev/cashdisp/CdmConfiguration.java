// Stand-in for the maker's hardware library: settings of the bill or coin dispenser (conf.xml section <bdm> or <cdm>).
package ru.softlogic.hdw.dev.cashdisp;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the bill or coin dispenser. */
public class CdmConfiguration extends DevConfiguration {

	public CdmConfiguration(Element e) {
		super(e);
	}
}
