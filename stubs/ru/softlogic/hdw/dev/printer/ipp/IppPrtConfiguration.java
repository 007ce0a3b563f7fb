// Stand-in for the maker's hardware library: settings of a system (IPP) printer (element <ipp> inside <prt>).
package ru.softlogic.hdw.dev.printer.ipp;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Printer name (attribute name) and options. */
public class IppPrtConfiguration extends DevConfiguration {

	private final String name;

	public IppPrtConfiguration(Element e) {
		super(e);
		name = e.getAttribute("name");
	}

	public String getName() {
		return name;
	}
}
