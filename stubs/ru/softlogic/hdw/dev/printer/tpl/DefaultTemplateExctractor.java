// Stand-in for the maker's hardware library: print templates built into the library.
package ru.softlogic.hdw.dev.printer.tpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * The library's own templates, used when the home has none: one plain receipt, "operation{0}",
 * the same for every printer class and locale.
 */
public final class DefaultTemplateExctractor {

	private static final String OPERATION = "#set($s = $operation.sumResult)\n"
			+ "$!operation.service.name\n"
			+ "#foreach($k in $operation.views.keySet())$!operation.titles.get($k): $!operation.views.get($k)\n#end\n"
			+ "Paid: $!s.out\nCommission: $!s.commission\nIncome: $!s.cash\nChange: $!s.change\n";

	private DefaultTemplateExctractor() {
	}

	/**
	 * @param template name with {0} for the locale part, e.g. "operation{0}"
	 * @throws IOException when the library has no such template
	 */
	public static InputStream getInternalTemplateStream(short deviceClass, String template, Locale locale,
			String defLocale) throws IOException {
		if (template == null || !"operation".equals(MessageFormat.format(template, "")))
			throw new IOException("No internal template " + template);
		return new ByteArrayInputStream(OPERATION.getBytes(StandardCharsets.UTF_8));
	}
}
