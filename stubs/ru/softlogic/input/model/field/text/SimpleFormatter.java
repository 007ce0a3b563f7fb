// Stand-in for the maker's input model: lays a value into a mask where '*' stands for a character.
package ru.softlogic.input.model.field.text;

/**
 * "8(***)***-****" and "9161234567" give "8(916)123-4567". Characters beyond the mask are
 * appended; a short value stops the mask at its end.
 */
public class SimpleFormatter extends Formatter {

	private final String mask;

	public SimpleFormatter(String mask) {
		this.mask = mask;
	}

	@Override
	public String format(String value) {
		return apply(mask, value, false);
	}

	static String apply(String mask, String value, boolean byStep) {
		if (value == null || mask == null || mask.isEmpty()) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		int vi = 0;
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			if (m == '*') {
				if (vi >= value.length()) {
					return byStep ? sb.toString() : sb.toString();
				}
				sb.append(value.charAt(vi++));
			} else {
				if (vi >= value.length() && byStep) {
					return sb.toString();
				}
				sb.append(m);
			}
		}
		sb.append(value.substring(vi));
		return sb.toString();
	}
}
