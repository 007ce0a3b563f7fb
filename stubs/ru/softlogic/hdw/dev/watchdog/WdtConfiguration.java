// Stand-in for the maker's hardware library: settings of the watchdog (conf.xml section <wdt>).
package ru.softlogic.hdw.dev.watchdog;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the watchdog. */
public class WdtConfiguration extends DevConfiguration {

	public WdtConfiguration(Element e) {
		super(e);
	}
}
