// Stand-in for the maker's input model: splits a scanned code into form values by a regex.
package ru.softlogic.input.model.field.barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plfx.msg.MessageProcessor;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.text.TextField;

/**
 * The whole code must match the pattern; group i (1-based) becomes the value of keys[i-1], with
 * the title and the formatted view of the screen's field of that id, as a typed value gets them.
 */
public class BarcodeParser {

	private final Pattern pattern;
	private final String[] keys;
	private final List<IdentityField> fields;

	public BarcodeParser(String regex, String[] keys, List<IdentityField> fields) {
		this.pattern = Pattern.compile(regex);
		this.keys = keys;
		this.fields = fields;
	}

	public BarcodeData parse(String code) throws BarcodeException {
		Matcher m = pattern.matcher(code == null ? "" : code.trim());
		if (!m.matches()) {
			throw new BarcodeException("Code does not match " + pattern + ": " + code);
		}
		List<InputElement> res = new ArrayList<>();
		for (int i = 0; i < keys.length && i < m.groupCount(); i++) {
			String v = m.group(i + 1) == null ? "" : m.group(i + 1);
			InputElement ie = new InputElement(keys[i], keys[i], v);
			for (IdentityField f : fields) {
				if (keys[i].equals(f.getId())) {
					ie = new InputElement(keys[i], MessageProcessor.formText(f.getTitleId(), f.getTitle()), v,
							f instanceof TextField ? ((TextField) f).format(v) : null, 0);
				}
			}
			res.add(ie);
		}
		return new BarcodeData(res);
	}
}
