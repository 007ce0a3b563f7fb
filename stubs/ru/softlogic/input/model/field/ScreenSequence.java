// Stand-in for the maker's input model: screens shown one after another, with preset values.
package ru.softlogic.input.model.field;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.description.ScreenDescription;

/**
 * A sequence of screens; fields are hidden values put into the data when the sequence starts.
 */
public class ScreenSequence {

	private final List<ScreenDescription> screens;
	private final List<InputElement> fields;

	public ScreenSequence() {
		this(new ArrayList<>(), new ArrayList<>());
	}

	public ScreenSequence(List<ScreenDescription> screens, List<InputElement> fields) {
		this.screens = screens;
		this.fields = fields;
	}

	public List<ScreenDescription> getScreens() {
		return screens;
	}

	public List<InputElement> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return "ScreenSequence{screens=" + screens.size() + ", fields=" + fields + "}";
	}
}
