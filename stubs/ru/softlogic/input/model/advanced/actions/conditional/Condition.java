// Stand-in for the maker's scenario engine: a test of a data value.
package ru.softlogic.input.model.advanced.actions.conditional;

import ru.softlogic.input.model.advanced.actions.ActionContext;

/**
 * Compares the value under key with value (${key} filled in). Ops: eq, ne, empty, notempty,
 * match (regex), gt, lt (numbers).
 */
public class Condition {

	private final String key;
	private final String op;
	private final String value;

	public Condition(String key, String op, String value) {
		this.key = key;
		this.op = op == null ? "eq" : op;
		this.value = value;
	}

	public boolean test(ActionContext context) {
		String v = context.getValue(key);
		String w = context.expand(value);
		switch (op) {
			case "eq":
				return v != null && v.equals(w);
			case "ne":
				return v == null || !v.equals(w);
			case "empty":
				return v == null || v.isEmpty();
			case "notempty":
				return v != null && !v.isEmpty();
			case "match":
				return v != null && v.matches(w);
			case "gt":
				return v != null && num(v) > num(w);
			case "lt":
				return v != null && num(v) < num(w);
			default:
				throw new IllegalArgumentException("Unknown condition: " + op);
		}
	}

	private static double num(String s) {
		return Double.parseDouble(s.trim().replace(',', '.'));
	}
}
