// Stand-in for the maker's input model: the on-screen keyboard of a field.
package ru.softlogic.input.model.field.text;

/**
 * A keyboard type and an optional extra key (e.g. the decimal comma).
 */
public class Keyboard {

	private final KeyboardType type;
	private final Character extraKey;

	public Keyboard(KeyboardType type) {
		this(type, null);
	}

	public Keyboard(KeyboardType type, Character extraKey) {
		this.type = type;
		this.extraKey = extraKey;
	}
}
