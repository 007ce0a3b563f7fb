// Stand-in for the maker's form parser: reads a universal form file.
package ru.softlogic.parser.uni;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Element;

import ru.softlogic.input.model.advanced.PaymentParams;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.parser.FormXml;
import ru.softlogic.parser.ParseException;

/**
 * Reads &lt;form&gt; XML: &lt;prefill&gt;, &lt;payment&gt;, one &lt;sequence&gt; and an optional
 * &lt;sum-screen&gt;. Selector data sources are read from dsDir.
 */
public final class Parser {

	private Parser() {
	}

	public static Form getForm(File file, short code, File dsDir) throws ParseException {
		if (!file.isFile()) {
			throw new ParseException("No form file " + file);
		}
		return parse(FormXml.read(file), code, dsDir);
	}

	public static Form getForm(InputStream in, short code, File dsDir) throws ParseException {
		return parse(FormXml.read(in), code, dsDir);
	}

	private static Form parse(Element root, short code, File dsDir) throws ParseException {
		if (!"form".equals(root.getNodeName())) {
			throw new ParseException("Not a form (service " + code + "): " + root.getNodeName());
		}
		FormXml x = new FormXml(dsDir);
		Form form = new Form();
		FormXml.prefill(root, form.getPrefillItem());
		PaymentParams pp = FormXml.payment(root);
		if (pp != null) {
			form.setPaymentParams(pp);
		}
		Element seq = FormXml.child(root, "sequence");
		if (seq == null) {
			throw new ParseException("Form without sequence (service " + code + ")");
		}
		form.setScreenSequence(x.sequence(seq));
		Element sum = FormXml.child(root, "sum-screen");
		if (sum != null) {
			form.setSumDescription(x.screen(sum, true));
		}
		form.setMinSumLimit(FormXml.attr(root, "min-sum"));
		form.setMaxSumLimit(FormXml.attr(root, "max-sum"));
		form.setChangeNumber(FormXml.attr(root, "change-number"));
		form.setDemandMessage(FormXml.attr(root, "demand"));
		form.setConfirmScreen(FormXml.attr(root, "confirm-screen"));
		return form;
	}
}
