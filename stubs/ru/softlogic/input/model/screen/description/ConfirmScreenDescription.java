// Stand-in for the maker's input model: description of a "confirm" screen.
package ru.softlogic.input.model.screen.description;

public class ConfirmScreenDescription extends ScreenDescription {

	public ConfirmScreenDescription() {
		super("confirm");
	}

	public ConfirmScreenDescription(String type) {
		super(type);
	}
}
