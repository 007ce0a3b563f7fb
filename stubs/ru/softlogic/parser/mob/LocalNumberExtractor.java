// Stand-in for the maker's number parser: reads the city profiles of local phone numbers.
package ru.softlogic.parser.mob;

import java.io.File;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ru.softlogic.parser.FormXml;
import ru.softlogic.parser.ParseException;

/**
 * Reads &lt;cities&gt;&lt;city code prefix length&gt;&lt;range from to operator/&gt;... from the
 * file. An unknown city (or an unreadable file) gives a profile that changes nothing.
 */
public class LocalNumberExtractor {

	private static final Logger log = Logger.getLogger(LocalNumberExtractor.class);

	private final File file;

	public LocalNumberExtractor(File file) {
		this.file = file;
	}

	public CityProfile getCityProfile(String cityCode) {
		if (cityCode != null && file.isFile()) {
			try {
				for (Element c : FormXml.children(FormXml.read(file), "city")) {
					if (cityCode.equals(FormXml.attr(c, "code"))) {
						CityProfile cp = new CityProfile(cityCode, FormXml.attr(c, "prefix"), FormXml.intAttr(c, "length", 0));
						for (Element r : FormXml.children(c, "range")) {
							cp.addRange(Long.parseLong(FormXml.attr(r, "from")), Long.parseLong(FormXml.attr(r, "to")),
									(short) FormXml.intAttr(r, "operator", -1));
						}
						return cp;
					}
				}
			} catch (ParseException | NumberFormatException ex) {
				log.error("Local numbers file " + file, ex);
			}
		}
		return new CityProfile(cityCode, null, 0);
	}
}
