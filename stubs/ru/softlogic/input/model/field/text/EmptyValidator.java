// Stand-in for the maker's input model: accepts an empty value only.
package ru.softlogic.input.model.field.text;

public class EmptyValidator implements Validator {

	@Override
	public boolean validate(String data) {
		return data == null || data.isEmpty();
	}
}
