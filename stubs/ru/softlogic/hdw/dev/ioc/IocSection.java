// Stand-in for the maker's hardware library: conf.xml section <ioc> of the I/O controller.
package ru.softlogic.hdw.dev.ioc;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevSection;

/** Section &lt;ioc&gt;: the I/O controller. */
public class IocSection extends DevSection<IocConfiguration> {

	public IocSection() {
		super("ioc");
	}

	@Override
	protected IocConfiguration create(Element element) {
		return new IocConfiguration(element);
	}
}
