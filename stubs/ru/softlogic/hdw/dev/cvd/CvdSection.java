// Stand-in for the maker's hardware library: conf.xml section <cvd> of the card dispenser.
package ru.softlogic.hdw.dev.cvd;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;cvd&gt;: the card dispenser. */
public class CvdSection extends DevSection<CvdConfiguration> {

	public CvdSection() {
		super("cvd");
	}

	@Override
	protected CvdConfiguration create(Element element) {
		return new CvdConfiguration(element);
	}
}
