/*
 * Receipt for a single cash collection. getImage puts the collection into the caller's data map
 * and renders the collection template for the printer class from it.
 */
package gardenia.core.hdw.prt;

import gardenia.core.hdw.bvr.col.CashCollection;

import java.util.Locale;
import java.util.Map;

/**
 * Чек инкассации одного хранилища, шаблон из /res/templates/{0}/collection/;
 * в шаблоне доступна переменная collection.
 */
public class CollectionPrinterJob extends SimpleTextJob {

	private final CashCollection collection;
	private final Map<String, Object> data;
	private final Locale locale;
	private final String template;

	public CollectionPrinterJob(CashCollection collection, Map<String, Object> data,
			Locale locale, String template) {
		this.collection = collection;
		this.data = data;
		this.locale = locale;
		this.template = template;
	}

	@Override
	public String getImage(short prnClass) {
		// The entry is written into the map passed to the constructor. It replaces any existing
		// collection key and stays in the map after the image is built.
		data.put("collection", collection);
		return TemplateExtractor.getImage(prnClass, "/res/templates/{0}/collection/", template,
				"collection{0}", "", locale, data);
	}

	@Override
	public String toString() {
		return "CollectionPrinterJob{" + collection + '}';
	}
}
