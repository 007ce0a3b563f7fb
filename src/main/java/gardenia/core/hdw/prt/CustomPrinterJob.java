package gardenia.core.hdw.prt;

import java.util.Locale;
import java.util.Map;

/**
 * Печать произвольного шаблона из /res/templates/{0}/ по данным вызывающего
 * (баланс и выписка карты, печать из сценария).
 */
public class CustomPrinterJob extends SimpleTextJob {

	private final Map<String, Object> data;
	private final Locale locale;
	private final String template;

	public CustomPrinterJob(Map<String, Object> data, Locale locale, String template) {
		this.data = data;
		this.locale = locale;
		this.template = template;
	}

	@Override
	public String getImage(short prnClass) {
		return TemplateExtractor.getImage(prnClass, "/res/templates/{0}/", template,
				template + "{0}", "", locale, data);
	}

	@Override
	public String toString() {
		return "CustomPrinterJob{tpl=" + template + '}';
	}
}
