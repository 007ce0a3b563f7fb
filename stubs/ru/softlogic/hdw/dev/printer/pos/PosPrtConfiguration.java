// Stand-in for the maker's hardware library: settings of a POS receipt printer (element <pos> inside <prt>).
package ru.softlogic.hdw.dev.printer.pos;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Type, port and options of the printer. */
public class PosPrtConfiguration extends DevConfiguration {

	public PosPrtConfiguration(Element e) {
		super(e);
	}
}
