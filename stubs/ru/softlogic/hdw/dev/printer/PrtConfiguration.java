// Stand-in for the maker's hardware library: settings of the receipt printer (conf.xml section <prt>).
package ru.softlogic.hdw.dev.printer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.softlogic.hdw.dev.printer.ipp.IppPrtConfiguration;
import ru.softlogic.hdw.dev.printer.kkm.KkmPrtConfiguration;
import ru.softlogic.hdw.dev.printer.pos.PosPrtConfiguration;

/**
 * Printer class (attribute class: ipp, pos or kkm) and the settings of each class from the child
 * elements &lt;ipp&gt;, &lt;pos&gt;, &lt;kkm&gt;.
 */
public class PrtConfiguration {

	private final String prtClass;
	private IppPrtConfiguration ipp;
	private PosPrtConfiguration pos;
	private KkmPrtConfiguration kkm;

	public PrtConfiguration(Element e) {
		prtClass = e.getAttribute("class");
		Element c = child(e, "ipp");
		if (c != null)
			ipp = new IppPrtConfiguration(c);
		c = child(e, "pos");
		if (c != null)
			pos = new PosPrtConfiguration(c);
		c = child(e, "kkm");
		if (c != null)
			kkm = new KkmPrtConfiguration(c);
	}

	private static Element child(Element e, String name) {
		NodeList nl = e.getElementsByTagName(name);
		return nl.getLength() > 0 ? (Element) nl.item(0) : null;
	}

	public String getPrtClass() {
		return prtClass;
	}

	public IppPrtConfiguration getIppPrtConfiguration() {
		return ipp;
	}

	public PosPrtConfiguration getPosPrtConfiguration() {
		return pos;
	}

	public KkmPrtConfiguration getKkmPrtConfiguration() {
		return kkm;
	}
}
