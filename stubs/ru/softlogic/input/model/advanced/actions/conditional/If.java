// Stand-in for the maker's scenario engine: step that runs one of two step lists.
package ru.softlogic.input.model.advanced.actions.conditional;

import java.util.List;

import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

public class If extends ActionElement {

	private final Condition condition;
	private final List<ActionElement> thenElements;
	private final List<ActionElement> elseElements;

	public If(Condition condition, List<ActionElement> thenElements, List<ActionElement> elseElements) {
		this.condition = condition;
		this.thenElements = thenElements;
		this.elseElements = elseElements;
	}

	public List<ActionElement> getThenElements() {
		return thenElements;
	}

	public List<ActionElement> getElseElements() {
		return elseElements;
	}

	@Override
	public boolean execute(ActionContext context) throws Exception {
		return context.run(condition.test(context) ? thenElements : elseElements);
	}
}
