// Stand-in for the maker's hardware library: settings of the barcode scanner (conf.xml section <bar>).
package ru.softlogic.hdw.dev.barcode;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the barcode scanner. */
public class BarConfiguration extends DevConfiguration {

	public BarConfiguration(Element e) {
		super(e);
	}
}
