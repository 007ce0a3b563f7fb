// Stand-in for the maker's hardware library: a device section of conf.xml.
package ru.softlogic.hdw.base;

import org.w3c.dom.Element;

import ru.softlogic.config.Section;

/** A device section: its element gives the device's configuration. */
public abstract class DevSection<T> extends Section {

	private final String name;
	private T configuration;

	protected DevSection(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void load(Element element) throws Exception {
		configuration = create(element);
	}

	/** Builds the configuration from the section's element. */
	protected abstract T create(Element element);

	/** @return the configuration, null when the section is absent */
	public T getConfiguration() {
		return configuration;
	}
}
