// Stand-in for the maker's hardware library: settings of the coin validator (conf.xml section <cvr>).
package ru.softlogic.hdw.dev.cashacc;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the coin validator. */
public class CvrConfiguration extends DevConfiguration {

	public CvrConfiguration(Element e) {
		super(e);
	}
}
