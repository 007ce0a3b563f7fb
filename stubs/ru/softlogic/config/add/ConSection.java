// Stand-in for the maker's configuration library: the con section of conf.xml.
package ru.softlogic.config.add;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.softlogic.config.Section;

/**
 * {@code <con selected="id">} with {@code <profile>} elements, an optional {@code <proxy>} and an
 * optional {@code <dialup>}.
 */
public class ConSection extends Section {

	private ConConfiguration configuration;

	@Override
	public String getName() {
		return "con";
	}

	@Override
	public void load(Element element) throws Exception {
		List<ServerProfile> profiles = new ArrayList<>();
		NodeList list = element.getElementsByTagName("profile");
		for (int i = 0; i < list.getLength(); i++) {
			Element p = (Element) list.item(i);
			String pointId = p.getAttribute("pointId");
			profiles.add(new ServerProfile(p.getAttribute("id"),
					pointId.isEmpty() ? 0 : Integer.parseInt(pointId.trim()), p.getAttribute("url")));
		}
		ProxySettings proxy = null;
		Element e = first(element, "proxy");
		if (e != null) {
			String port = e.getAttribute("port");
			proxy = new ProxySettings(Boolean.parseBoolean(e.getAttribute("enabled")), e.getAttribute("host"),
					port.isEmpty() ? 0 : Integer.parseInt(port.trim()), e.getAttribute("user"), e.getAttribute("password"));
		}
		DialupSettings dialup = null;
		e = first(element, "dialup");
		if (e != null) {
			dialup = new DialupSettings(e.getAttribute("connection"));
		}
		configuration = new ConConfiguration(profiles.toArray(new ServerProfile[0]),
				element.getAttribute("selected"), proxy, dialup);
	}

	/** @return the configuration, null when the section is absent */
	public ConConfiguration getConfiguration() {
		return configuration;
	}

	private static Element first(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}
}
