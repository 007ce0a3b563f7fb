// Stand-in for the maker's input model: texts of the scenario engine in the customer's language.
package ru.softlogic.input.model.advanced.messages;

import java.util.Locale;

/**
 * The engine's few messages (errors shown to the customer), Russian or English.
 */
public final class B {

	private static volatile Locale locale = Locale.getDefault();

	private B() {
	}

	public static void setLocale(Locale l) {
		locale = l;
	}

	/** "Request failed" in the current language. */
	public static String requestFailed() {
		return "ru".equals(locale.getLanguage()) ? "Ошибка запроса" : "Request failed";
	}
}
