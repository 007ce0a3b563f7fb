// Stand-in for the maker's hardware library: conf.xml section <bdm> of the bill dispenser.
package ru.softlogic.hdw.dev.cashdisp;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;bdm&gt;: the bill dispenser. */
public class BdmSection extends DevSection<CdmConfiguration> {

	public BdmSection() {
		super("bdm");
	}

	@Override
	protected CdmConfiguration create(Element element) {
		return new CdmConfiguration(element);
	}
}
