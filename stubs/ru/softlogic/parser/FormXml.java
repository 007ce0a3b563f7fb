// Stand-in for the maker's form parser: reads screens and fields from the plain form XML.
package ru.softlogic.parser;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.PrefillItem;
import ru.softlogic.input.model.advanced.PaymentParams;
import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.InputField;
import ru.softlogic.input.model.field.ScreenSequence;
import ru.softlogic.input.model.field.barcode.BarcodeParser;
import ru.softlogic.input.model.field.barcode.BarcodeScanner;
import ru.softlogic.input.model.field.numeric.NumericField;
import ru.softlogic.input.model.field.numeric.Range;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.selector.SelectorItem;
import ru.softlogic.input.model.field.selector.StaticStore;
import ru.softlogic.input.model.field.selector.custom.RedirectCustomData;
import ru.softlogic.input.model.field.selector.custom.SequenceCustomData;
import ru.softlogic.input.model.field.text.Keyboard;
import ru.softlogic.input.model.field.text.KeyboardType;
import ru.softlogic.input.model.field.text.NumericExternalValidator;
import ru.softlogic.input.model.field.text.NumericRangeValidator;
import ru.softlogic.input.model.field.text.RegexFormatter;
import ru.softlogic.input.model.field.text.RegexValidator;
import ru.softlogic.input.model.field.text.TextField;
import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.description.ConfirmScreenDescription;
import ru.softlogic.input.model.screen.description.InfoScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;

/**
 * The XML shared by forms and scenarios: screens, fields, hidden values, prefill and payment
 * options. Attribute names are in the README.
 */
public final class FormXml {

	private final File dsDir;

	public FormXml(File dsDir) {
		this.dsDir = dsDir;
	}

	/** The root element of an XML file. */
	public static Element read(File file) throws ParseException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception ex) {
			throw new ParseException("Can not read " + file + ": " + ex.getMessage(), ex);
		}
	}

	/** The root element of an XML stream. */
	public static Element read(InputStream in) throws ParseException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception ex) {
			throw new ParseException("Can not read form: " + ex.getMessage(), ex);
		}
	}

	/** The child elements, optionally only those with the tag. */
	public static List<Element> children(Element e, String tag) {
		List<Element> res = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
				res.add((Element) n);
			}
		}
		return res;
	}

	public static Element child(Element e, String tag) {
		List<Element> l = children(e, tag);
		return l.isEmpty() ? null : l.get(0);
	}

	/** An attribute, or null when absent. */
	public static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	public static int intAttr(Element e, String name, int def) throws ParseException {
		String v = attr(e, name);
		try {
			return v == null || v.isEmpty() ? def : Integer.decode(v);
		} catch (NumberFormatException ex) {
			throw new ParseException("Wrong number in " + name + ": " + v);
		}
	}

	public static boolean boolAttr(Element e, String name) {
		return "true".equals(attr(e, name));
	}

	/** Comma-separated list attribute (empty list when absent). */
	public static List<String> listAttr(Element e, String name) {
		String v = attr(e, name);
		if (v == null || v.trim().isEmpty()) {
			return Collections.emptyList();
		}
		List<String> res = new ArrayList<>();
		for (String s : v.split(",")) {
			res.add(s.trim());
		}
		return res;
	}

	/** &lt;prefill attr key title/&gt; children into the map. */
	public static void prefill(Element root, Map<String, PrefillItem> items) {
		for (Element p : children(root, "prefill")) {
			items.put(attr(p, "attr"), new PrefillItem(attr(p, "key"), attr(p, "title")));
		}
	}

	/** The &lt;payment&gt; child, or null. */
	public static PaymentParams payment(Element root) {
		Element p = child(root, "payment");
		if (p == null) {
			return null;
		}
		PaymentParams pp = new PaymentParams();
		pp.setAllowReturn(boolAttr(p, "allow-return"));
		pp.setSingleCheck(boolAttr(p, "single-check"));
		pp.setKey(attr(p, "key"));
		pp.setDistributionType(attr(p, "distribution"));
		pp.setFirstParamsContext(boolAttr(p, "row-first"));
		return pp;
	}

	/** An element from &lt;value key title value value-title/&gt;. */
	public static InputElement value(Element v) {
		InputElement ie = new InputElement(attr(v, "key"), attr(v, "title"), attr(v, "value"), attr(v, "value-title"), 0);
		ie.setKeyTitleId(attr(v, "title-id"));
		ie.setValueTitleId(attr(v, "value-title-id"));
		return ie;
	}

	/** A &lt;sequence&gt;: hidden &lt;value&gt;s and &lt;screen&gt;s. */
	public ScreenSequence sequence(Element e) throws ParseException {
		List<ScreenDescription> screens = new ArrayList<>();
		List<InputElement> values = new ArrayList<>();
		for (Element c : children(e, null)) {
			if ("screen".equals(c.getNodeName())) {
				screens.add(screen(c, true));
			} else if ("value".equals(c.getNodeName())) {
				values.add(value(c));
			}
		}
		return new ScreenSequence(screens, values);
	}

	/**
	 * A &lt;screen&gt;. Its type picks the description: "sum*", "confirm*", "info*" (text of the
	 * &lt;html&gt; child) or a plain one. Without &lt;button&gt;s, defaultButtons gives prev, exit
	 * and next.
	 */
	public ScreenDescription screen(Element e, boolean defaultButtons) throws ParseException {
		String type = attr(e, "type");
		if (type == null) {
			throw new ParseException("Screen without type");
		}
		ScreenDescription sd;
		if (type.startsWith("sum")) {
			sd = new SumScreenDescription(type);
		} else if (type.startsWith("confirm")) {
			sd = new ConfirmScreenDescription(type);
		} else if (type.startsWith("info")) {
			InfoScreenDescription isd = new InfoScreenDescription(type);
			Element html = child(e, "html");
			isd.setInfo(html == null ? "" : html.getTextContent().trim());
			sd = isd;
		} else {
			sd = new ScreenDescription(type);
		}
		sd.setId(attr(e, "id"));
		sd.setTitle(attr(e, "title"));
		sd.setTitleId(attr(e, "title-id"));
		sd.setTitleAttr(attr(e, "title-attr"));
		sd.setSubtitle(attr(e, "subtitle"));
		sd.setIcon(attr(e, "icon"));
		sd.setSound(attr(e, "sound"));
		sd.setStyleClass(attr(e, "style"));
		sd.setDecor(attr(e, "decor"));
		Map<String, ButtonInit> buttons = new LinkedHashMap<>();
		Map<Integer, String> events = new LinkedHashMap<>();
		List<IdentityField> fields = new ArrayList<>();
		for (Element c : children(e, null)) {
			switch (c.getNodeName()) {
				case "button":
					buttons.put(attr(c, "action"), new ButtonInit(attr(c, "title")));
					break;
				case "event":
					events.put(intAttr(c, "code", 0), attr(c, "action"));
					break;
				case "barcode":
					sd.setBarcodeScanner(new BarcodeScanner(
							new BarcodeParser(attr(c, "regex"), listAttr(c, "keys").toArray(new String[0]), fields),
							attr(c, "on-success") == null ? "next" : attr(c, "on-success"),
							boolAttr(c, "show-error")));
					break;
				default:
					IdentityField f = field(c);
					if (f != null) {
						fields.add(f);
					}
			}
		}
		if (buttons.isEmpty() && defaultButtons) {
			for (String a : new String[]{"prev", "exit", "next"}) {
				buttons.put(a, new ButtonInit(null));
			}
		}
		sd.setButtons(buttons);
		sd.setEventRules(events);
		sd.setSequence(new FieldSequence(fields));
		return sd;
	}

	/** A field element (text, numeric, selector, label), or null for other tags. */
	private IdentityField field(Element e) throws ParseException {
		IdentityField f;
		switch (e.getNodeName()) {
			case "text":
				TextField tf = new TextField();
				textAttrs(tf, e);
				f = tf;
				break;
			case "numeric":
				NumericField nf = new NumericField();
				textAttrs(nf, e);
				nf.setDecimalCount(intAttr(e, "decimals", 0));
				nf.setUnitCount(intAttr(e, "units", 9));
				nf.setKeyboard(new Keyboard(KeyboardType.Digital, nf.getDecimalCount() > 0 ? Character.valueOf(',') : null));
				if (boolAttr(e, "external-range")) {
					nf.setValidator(new NumericExternalValidator());
				} else if (attr(e, "min-value") != null || attr(e, "max-value") != null) {
					nf.setValidator(new NumericRangeValidator(new Range(
							Double.parseDouble(attr(e, "min-value") == null ? "0" : attr(e, "min-value")),
							Double.parseDouble(attr(e, "max-value") == null ? "1e12" : attr(e, "max-value")))));
				}
				f = nf;
				break;
			case "selector":
				SelectorField sf = new SelectorField();
				sf.setStore(new StaticStore(items(e)));
				f = sf;
				break;
			case "label":
				f = new IdentityField();
				break;
			default:
				return null;
		}
		f.setId(attr(e, "id"));
		f.setTitle(attr(e, "title"));
		f.setTitleId(attr(e, "title-id"));
		f.setMessage(attr(e, "message"));
		f.setMessageId(attr(e, "message-id"));
		f.setErrorMessage(attr(e, "error"));
		f.setErrorMessageId(attr(e, "error-id"));
		f.setHelp(attr(e, "help"));
		f.setHelpId(attr(e, "help-id"));
		if (f instanceof InputField) {
			InputField inf = (InputField) f;
			inf.setDefaultValue(attr(e, "value"));
			inf.setValue(attr(e, "value"));
			inf.setExampleValue(attr(e, "example"));
		}
		return f;
	}

	private static void textAttrs(TextField tf, Element e) throws ParseException {
		tf.setKeyboard(new Keyboard("digital".equals(attr(e, "keyboard")) ? KeyboardType.Digital : KeyboardType.Text));
		tf.setMinLength(intAttr(e, "min", 0));
		tf.setMaxLength(intAttr(e, "max", 255));
		if (attr(e, "regex") != null) {
			tf.setValidator(new RegexValidator(attr(e, "regex")));
		}
		if (attr(e, "mask") != null) {
			RegexFormatter fmt = new RegexFormatter();
			fmt.setDefaultMask(attr(e, "mask"));
			fmt.setByStep(true);
			tf.setFormatter(fmt);
		}
	}

	/** Items of a selector: &lt;item&gt; children and the lines "value;title" of its ds file. */
	private List<SelectorItem> items(Element e) throws ParseException {
		List<SelectorItem> res = new ArrayList<>();
		String ds = attr(e, "ds");
		if (ds != null) {
			File f = new File(dsDir, ds);
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						String[] p = line.split(";", 2);
						res.add(new SelectorItem(p.length > 1 ? p[1].trim() : p[0].trim(), p[0].trim()));
					}
				}
			} catch (Exception ex) {
				throw new ParseException("Can not read data source " + f, ex);
			}
		}
		for (Element i : children(e, "item")) {
			SelectorItem si = new SelectorItem(attr(i, "title"), attr(i, "value"));
			si.setTitleId(attr(i, "title-id"));
			Element seq = child(i, "sequence");
			if (attr(i, "redirect") != null) {
				List<String> params = new ArrayList<>(listAttr(i, "params"));
				si.setCustomData(Collections.singletonMap("#redirect",
						new RedirectCustomData((short) intAttr(i, "redirect", 0), params)));
			} else if (seq != null) {
				si.setCustomData(Collections.singletonMap("#sequence", new SequenceCustomData(sequence(seq))));
			}
			res.add(si);
		}
		return res;
	}
}
