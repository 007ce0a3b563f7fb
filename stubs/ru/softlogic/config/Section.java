// Stand-in for the maker's configuration library: one section (element) of conf.xml.
package ru.softlogic.config;

import org.w3c.dom.Element;

/**
 * A section of conf.xml. ConfigurationIO finds the element named by getName() under the root
 * and hands it to load(); a section whose element is absent is not loaded and its
 * getConfiguration() stays null.
 */
public abstract class Section {

	/** Name of the section's element in conf.xml. */
	public abstract String getName();

	/** Reads the section from its element. */
	public abstract void load(Element element) throws Exception;
}
