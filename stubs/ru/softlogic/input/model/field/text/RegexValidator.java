// Stand-in for the maker's input model: accepts a value that matches a regular expression.
package ru.softlogic.input.model.field.text;

import java.util.regex.Pattern;

public class RegexValidator implements Validator {

	private final Pattern pattern;

	public RegexValidator(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public boolean validate(String data) {
		return data != null && pattern.matcher(data).matches();
	}
}
