// Stand-in for the maker's input model: a selector choice that opens a nested screen sequence.
package ru.softlogic.input.model.field.selector.custom;

import ru.softlogic.input.model.field.ScreenSequence;

public class SequenceCustomData {

	private final ScreenSequence screenSequence;

	public SequenceCustomData(ScreenSequence screenSequence) {
		this.screenSequence = screenSequence;
	}

	public ScreenSequence getScreenSequence() {
		return screenSequence;
	}

	@Override
	public String toString() {
		return "SequenceCustomData{" + screenSequence + "}";
	}
}
