// Stand-in for the maker's scenario engine: one branch of a switch step.
package ru.softlogic.input.model.advanced.actions.conditional;

import java.util.List;

import ru.softlogic.input.model.advanced.actions.ActionElement;

/**
 * Steps run when the switch value equals value; a null value is the default branch.
 */
public class Case {

	private final String value;
	private final List<ActionElement> sequence;

	public Case(String value, List<ActionElement> sequence) {
		this.value = value;
		this.sequence = sequence;
	}

	public String getValue() {
		return value;
	}

	public List<ActionElement> getSequence() {
		return sequence;
	}
}
