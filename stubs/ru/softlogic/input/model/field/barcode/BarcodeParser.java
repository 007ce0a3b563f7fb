// Stand-in for the maker's input model: splits a scanned code into form values by a regex.
package ru.softlogic.input.model.field.barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.softlogic.input.model.InputElement;

/**
 * The whole code must match the pattern; group i (1-based) becomes the value of keys[i-1].
 */
public class BarcodeParser {

	private final Pattern pattern;
	private final String[] keys;

	public BarcodeParser(String regex, String[] keys) {
		this.pattern = Pattern.compile(regex);
		this.keys = keys;
	}

	public BarcodeData parse(String code) throws BarcodeException {
		Matcher m = pattern.matcher(code == null ? "" : code.trim());
		if (!m.matches()) {
			throw new BarcodeException("Code does not match " + pattern + ": " + code);
		}
		List<InputElement> res = new ArrayList<>();
		for (int i = 0; i < keys.length && i < m.groupCount(); i++) {
			String v = m.group(i + 1);
			res.add(new InputElement(keys[i], keys[i], v == null ? "" : v));
		}
		return new BarcodeData(res);
	}
}
