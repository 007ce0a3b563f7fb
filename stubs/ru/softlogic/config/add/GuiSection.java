// Stand-in for the maker's configuration library: the gui section of conf.xml.
package ru.softlogic.config.add;

import org.w3c.dom.Element;

import ru.softlogic.config.Section;

/** {@code <gui size="1024x768" onTop="false" showCursor="true"/>}; an empty size is full screen. */
public class GuiSection extends Section {

	private GuiConfiguration configuration;

	@Override
	public String getName() {
		return "gui";
	}

	@Override
	public void load(Element element) throws Exception {
		String cursor = element.getAttribute("showCursor");
		configuration = new GuiConfiguration(element.getAttribute("size").trim(),
				Boolean.parseBoolean(element.getAttribute("onTop")),
				cursor.isEmpty() ? null : Boolean.valueOf(cursor));
	}

	/** @return the configuration, null when the section is absent */
	public GuiConfiguration getConfiguration() {
		return configuration;
	}
}
