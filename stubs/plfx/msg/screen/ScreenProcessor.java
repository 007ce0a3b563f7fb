// Stand-in for the maker's screen framework: fills texts of shells, templates and messages.
package plfx.msg.screen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import plfx.msg.MessageProcessor;
import plfx.msg.SimpleMessageTemplate;
import plfx.screen.FxScreenTemplate;
import plfx.shell.Shell;
import plfx.util.Locator;
import plfx.skin.Skin;

/**
 * Заполняет тексты по данным сеанса (DataExtractor). Именованный пакет "x" - файл темы
 * i18n/x.properties (или x_язык.properties); так "dlg" - файл диалогов.
 */
public final class ScreenProcessor {

	private static DataExtractor extractor;

	private ScreenProcessor() {
	}

	public static void setExtractor(DataExtractor extractor) {
		ScreenProcessor.extractor = extractor;
	}

	public static Locale getLocale() {
		return extractor != null && extractor.getLocale() != null ? extractor.getLocale() : Locale.getDefault();
	}

	public static Map<String, Object> getData() {
		return extractor != null && extractor.getData() != null ? extractor.getData() : Collections.emptyMap();
	}

	/**
	 * Пакет темы по имени, или null. Пакет следует за темой и языком сеанса: файл перечитывается,
	 * когда они сменились.
	 */
	public static ResourceBundle getBundle(String name) {
		ResourceBundle first = load(name);
		if (first == null) {
			return null;
		}
		return new ResourceBundle() {
			private String loadedFor = skinAndLanguage();
			private ResourceBundle current = first;

			private ResourceBundle current() {
				String now = skinAndLanguage();
				if (!now.equals(loadedFor)) {
					current = load(name);
					loadedFor = now;
				}
				return current;
			}

			@Override
			protected Object handleGetObject(String key) {
				ResourceBundle b = current();
				return b != null && b.containsKey(key) ? b.getObject(key) : null;
			}

			@Override
			public Enumeration<String> getKeys() {
				ResourceBundle b = current();
				return b != null ? b.getKeys() : Collections.emptyEnumeration();
			}
		};
	}

	private static String skinAndLanguage() {
		return Skin.getWorkSkin() + "_" + getLocale().getLanguage();
	}

	private static ResourceBundle load(String name) {
		try (InputStream is = Locator.getInputStream("/gui/skin/{name}/i18n/" + name + "{0}.properties", getLocale())) {
			return is != null ? new PropertyResourceBundle(is) : null;
		} catch (IOException ex) {
			return null;
		}
	}

	public static void process(Shell shell, ResourceBundle bundle) {
		MessageProcessor.process(bundle, getLocale(), shell.getElements(), getData());
	}

	/** Тексты шаблона из именованного пакета, недостающие - из пакета шаблона. */
	public static void process(FxScreenTemplate template, String bundleName) {
		ResourceBundle named = getBundle(bundleName);
		ResourceBundle own = template.getDefaultBundle();
		ResourceBundle both = new ResourceBundle() {
			@Override
			protected Object handleGetObject(String key) {
				if (named != null && named.containsKey(key)) {
					return named.getObject(key);
				}
				return own != null && own.containsKey(key) ? own.getObject(key) : null;
			}

			@Override
			public Enumeration<String> getKeys() {
				Set<String> keys = new HashSet<>();
				for (ResourceBundle b : new ResourceBundle[] {named, own}) {
					if (b != null) {
						keys.addAll(b.keySet());
					}
				}
				return Collections.enumeration(keys);
			}
		};
		MessageProcessor.process(both, getLocale(), template.getElements(), getData());
	}

	public static void process(FxScreenTemplate template) {
		MessageProcessor.process(template.getDefaultBundle(), getLocale(), template.getElements(), getData());
	}

	public static void process(String bundleName, SimpleMessageTemplate template) {
		ResourceBundle b = getBundle(bundleName);
		String text = b != null && b.containsKey(template.getKey()) ? b.getString(template.getKey()) : template.getKey();
		template.setValue(MessageProcessor.evaluate(text, getData(), getLocale()));
	}
}
