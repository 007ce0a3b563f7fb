// Stand-in for the maker's input model: turns a raw value into the text shown.
package ru.softlogic.input.model.field.text;

public abstract class Formatter {

	public abstract String format(String value);
}
