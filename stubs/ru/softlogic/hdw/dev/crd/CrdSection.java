// Stand-in for the maker's hardware library: conf.xml section <crd> of the card reader.
package ru.softlogic.hdw.dev.crd;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;crd&gt;: the card reader. */
public class CrdSection extends DevSection<CrdConfiguration> {

	public CrdSection() {
		super("crd");
	}

	@Override
	protected CrdConfiguration create(Element element) {
		return new CrdConfiguration(element);
	}
}
