// Stand-in for the maker's hardware library: settings of the modem (conf.xml section <mod>).
package ru.softlogic.hdw.dev.modem;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the modem. */
public class ModConfiguration extends DevConfiguration {

	public ModConfiguration(Element e) {
		super(e);
	}
}
