// Stand-in for the maker's configuration library: reads conf.xml into its sections.
package ru.softlogic.config;

import java.io.File;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses the configuration file with the JDK's DOM parser and hands each section the child
 * element of the root that bears the section's name. Sections without an element are left
 * unloaded.
 */
public class ConfigurationIO {

	private final File file;
	private final Logger log;

	public ConfigurationIO(File file, Logger log) {
		this.file = file;
		this.log = log;
	}

	/**
	 * @throws Exception when the file cannot be read or parsed, or a section rejects its element
	 */
	public void load(List<Section> sections) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = dbf.newDocumentBuilder().parse(file).getDocumentElement();
		log.info("Read configuration " + file.getAbsolutePath());
		for (Section s : sections) {
			Element e = child(root, s.getName());
			if (e == null) {
				log.info("    section " + s.getName() + ": absent");
			} else {
				s.load(e);
				log.info("    section " + s.getName() + ": loaded");
			}
		}
	}

	private static Element child(Element root, String name) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(((Element) n).getTagName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
