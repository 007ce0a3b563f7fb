// Stand-in for the maker's form parser: the universal forms of the services, by code and language.
package ru.softlogic.parser.uni;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.softlogic.input.model.form.Form;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.Store;

/**
 * The form of service code N is dir/N_ll.xml for language ll, else dir/N.xml. Parsed forms are
 * kept until {@link #clear()}.
 */
public class FormStore implements Store {

	private final File dir;
	private final File dsDir;
	private final Map<String, Form> cache = new ConcurrentHashMap<>();

	public FormStore(File dir, File dsDir) {
		this.dir = dir;
		this.dsDir = dsDir;
	}

	public Form getForm(short code, Locale locale) throws FormNotFoundException {
		String lang = locale == null ? "" : locale.getLanguage();
		String key = code + "_" + lang;
		Form f = cache.get(key);
		if (f == null) {
			File file = new File(dir, key + ".xml");
			if (!file.isFile()) {
				file = new File(dir, code + ".xml");
			}
			if (!file.isFile()) {
				throw new FormNotFoundException("No form for service " + code + " in " + dir);
			}
			try {
				f = Parser.getForm(file, code, dsDir);
			} catch (ParseException ex) {
				throw new FormNotFoundException("Wrong form " + file + ": " + ex.getMessage(), ex);
			}
			cache.put(key, f);
		}
		return f;
	}

	@Override
	public void clear() {
		cache.clear();
	}
}
