// Stand-in for the maker's hardware library: conf.xml section <bvr> of the bill validator.
package ru.softlogic.hdw.dev.cashacc;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;bvr&gt;: the bill validator. */
public class BvrSection extends DevSection<BvrConfiguration> {

	public BvrSection() {
		super("bvr");
	}

	@Override
	protected BvrConfiguration create(Element element) {
		return new BvrConfiguration(element);
	}
}
