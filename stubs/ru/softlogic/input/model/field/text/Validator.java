// Stand-in for the maker's input model: a check of a typed value.
package ru.softlogic.input.model.field.text;

public interface Validator {

	boolean validate(String data);
}
