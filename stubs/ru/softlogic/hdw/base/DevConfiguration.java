// Stand-in for the maker's hardware library: common settings of a device section of conf.xml.
package ru.softlogic.hdw.base;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.softlogic.io.Port;

/**
 * Settings of one device: attributes enable, type (driver name, "emul" for the emulator), port,
 * and child elements &lt;option name=".." value=".."/&gt;.
 */
public class DevConfiguration {

	private boolean enable;
	private String type;
	private Port port;
	private Map<String, String> options;

	/** Reads the settings from a device element. */
	public DevConfiguration(Element e) {
		enable = !"false".equalsIgnoreCase(e.getAttribute("enable"));
		type = e.getAttribute("type");
		port = e.hasAttribute("port") ? new Port(e.getAttribute("port")) : null;
		options = new LinkedHashMap<>();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && "option".equals(n.getNodeName())) {
				Element o = (Element) n;
				options.put(o.getAttribute("name"), o.getAttribute("value"));
			}
		}
	}

	public boolean isEnable() {
		return enable;
	}

	public String getType() {
		return type;
	}

	public Port getPort() {
		return port;
	}

	/** @return the options by name, never null once loaded */
	public Map<String, String> getOptions() {
		return options;
	}
}
