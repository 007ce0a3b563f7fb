/*
 * Combined receipt for several collections. getImage adds the list of collections to the caller's
 * data map and renders the multicollection template from it.
 */
package gardenia.core.hdw.prt;

import gardenia.core.hdw.bvr.col.CashCollection;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Общий чек инкассации нескольких хранилищ, шаблон из
 * /res/templates/{0}/multicollection/; в шаблоне доступна переменная collections.
 */
public class MultiCollectionPrinterJob extends SimpleTextJob {

	private final List<CashCollection> collections;
	private final Map<String, Object> data;
	private final Locale locale;
	private final String template;

	public MultiCollectionPrinterJob(List<CashCollection> collections, Map<String, Object> data,
			Locale locale, String template) {
		this.collections = collections;
		this.data = data;
		this.locale = locale;
		this.template = template;
	}

	@Override
	public String getImage(short prnClass) {
		// Written into the shared map, so it replaces any earlier collections entry and remains
		// there after the call.
		data.put("collections", collections);
		return TemplateExtractor.getImage(prnClass, "/res/templates/{0}/multicollection/", template,
				"multicollection{0}", "", locale, data);
	}

	@Override
	public String toString() {
		// Shows only how many collections there are, not their contents.
		return "MultiCollectionPrinterJob{" + collections.size() + '}';
	}
}
