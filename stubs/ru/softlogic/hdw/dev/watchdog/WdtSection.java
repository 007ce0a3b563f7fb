// Stand-in for the maker's hardware library: conf.xml section <wdt> of the watchdog.
package ru.softlogic.hdw.dev.watchdog;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;wdt&gt;: the watchdog. */
public class WdtSection extends DevSection<WdtConfiguration> {

	public WdtSection() {
		super("wdt");
	}

	@Override
	protected WdtConfiguration create(Element element) {
		return new WdtConfiguration(element);
	}
}
