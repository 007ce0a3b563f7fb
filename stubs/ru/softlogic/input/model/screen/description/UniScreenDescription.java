// Stand-in for the maker's input model: description of a "uni" screen.
package ru.softlogic.input.model.screen.description;

public class UniScreenDescription extends ScreenDescription {

	public UniScreenDescription(String type) {
		super(type);
	}
}
