// Stand-in for the maker's hardware library: conf.xml section <mod> of the modem.
package ru.softlogic.hdw.dev.modem;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;mod&gt;: the modem. */
public class ModSection extends DevSection<ModConfiguration> {

	public ModSection() {
		super("mod");
	}

	@Override
	protected ModConfiguration create(Element element) {
		return new ModConfiguration(element);
	}
}
