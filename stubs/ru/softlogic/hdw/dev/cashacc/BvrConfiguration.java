// Stand-in for the maker's hardware library: settings of the bill validator (conf.xml section <bvr>).
package ru.softlogic.hdw.dev.cashacc;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the bill validator. */
public class BvrConfiguration extends DevConfiguration {

	public BvrConfiguration(Element e) {
		super(e);
	}
}
