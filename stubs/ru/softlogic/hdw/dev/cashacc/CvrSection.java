// Stand-in for the maker's hardware library: conf.xml section <cvr> of the coin validator.
package ru.softlogic.hdw.dev.cashacc;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;cvr&gt;: the coin validator. */
public class CvrSection extends DevSection<CvrConfiguration> {

	public CvrSection() {
		super("cvr");
	}

	@Override
	protected CvrConfiguration create(Element element) {
		return new CvrConfiguration(element);
	}
}
