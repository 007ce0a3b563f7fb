// Stand-in for the maker's hardware library: conf.xml section <prt> of the receipt printer.
package ru.softlogic.hdw.dev.printer;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;prt&gt;: the receipt printer. */
public class PrtSection extends DevSection<PrtConfiguration> {

	public PrtSection() {
		super("prt");
	}

	@Override
	protected PrtConfiguration create(Element element) {
		return new PrtConfiguration(element);
	}
}
