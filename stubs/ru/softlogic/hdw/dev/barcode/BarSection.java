// Stand-in for the maker's hardware library: conf.xml section <bar> of the barcode scanner.
package ru.softlogic.hdw.dev.barcode;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;bar&gt;: the barcode scanner. */
public class BarSection extends DevSection<BarConfiguration> {

	public BarSection() {
		super("bar");
	}

	@Override
	protected BarConfiguration create(Element element) {
		return new BarConfiguration(element);
	}
}
