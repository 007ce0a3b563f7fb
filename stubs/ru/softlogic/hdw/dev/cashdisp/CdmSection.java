// Stand-in for the maker's hardware library: conf.xml section <cdm> of the coin dispenser.
package ru.softlogic.hdw.dev.cashdisp;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;cdm&gt;: the coin dispenser. */
public class CdmSection extends DevSection<CdmConfiguration> {

	public CdmSection() {
		super("cdm");
	}

	@Override
	protected CdmConfiguration create(Element element) {
		return new CdmConfiguration(element);
	}
}
