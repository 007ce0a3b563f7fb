// Stand-in for the maker's hardware library: settings of a fiscal (KKM) printer (element <kkm> inside <prt>).
package ru.softlogic.hdw.dev.printer.kkm;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Type, port and options of the printer. */
public class KkmPrtConfiguration extends DevConfiguration {

	public KkmPrtConfiguration(Element e) {
		super(e);
	}
}
