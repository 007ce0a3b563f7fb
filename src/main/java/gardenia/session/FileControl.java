/*
 * Lets ResourceBundle.getBundle read message bundles from plain properties files in a given
 * directory instead of the classpath, decoding them as UTF-8 so non-ASCII text needs no escapes.
 */
package gardenia.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class FileControl extends ResourceBundle.Control {
	
	private File base;

	public FileControl(File base) {
		if(base == null) {
			throw new NullPointerException("Base not specify");
		}
		this.base = base;
	}
	
	public ResourceBundle newBundle(String baseName, Locale locale, String format,ClassLoader loader, boolean reload) throws IllegalAccessException, InstantiationException, IOException {
		
		// Returning null for the class format makes getBundle try the properties format next. The
		// null at the end makes getBundle move on to the next locale candidate.
		if (!"java.properties".equals(format)) {
			return null;
		}

		String bundleName = toBundleName(baseName, locale);
		// The package part is dropped. For example, gardenia.msg.messages with locale ru becomes
		// messages_ru.properties under base.
		int index = bundleName.lastIndexOf('.');
		if (index != -1) {
			bundleName = bundleName.substring(index + 1);
		}
		File file = new File(base, bundleName + ".properties");
		if (file.isFile()) {
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				return new PropertyResourceBundle(reader);
			}
		}
		return null;
	}
	
	
	
	
}
