// Stand-in for the maker's hardware library: settings of the I/O controller (conf.xml section <ioc>).
package ru.softlogic.hdw.dev.ioc;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the I/O controller. */
public class IocConfiguration extends DevConfiguration {

	public IocConfiguration(Element e) {
		super(e);
	}
}
