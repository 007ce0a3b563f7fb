// Stand-in for the maker's input model: description of a "sum" screen.
package ru.softlogic.input.model.screen.description;

public class SumScreenDescription extends ScreenDescription {

	public SumScreenDescription() {
		super("sum");
	}

	public SumScreenDescription(String type) {
		super(type);
	}
}
