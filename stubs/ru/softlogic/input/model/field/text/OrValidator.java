// Stand-in for the maker's input model: accepts a value any of its validators accepts.
package ru.softlogic.input.model.field.text;

public class OrValidator implements Validator {

	private final Validator[] validators;

	public OrValidator(Validator[] validators) {
		this.validators = validators;
	}

	@Override
	public boolean validate(String data) {
		for (Validator v : validators) {
			if (v.validate(data)) {
				return true;
			}
		}
		return false;
	}
}
