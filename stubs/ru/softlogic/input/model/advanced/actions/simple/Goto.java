// Stand-in for the maker's scenario engine: step that shows the next screen.
package ru.softlogic.input.model.advanced.actions.simple;

import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

/**
 * Shows a scenario screen, or "pay", "exit", "previous", with the data of the run.
 */
public class Goto extends ActionElement {

	private final String screen;

	public Goto(String screen) {
		this.screen = screen;
	}

	@Override
	public boolean execute(ActionContext context) {
		context.getEnvironment().showScreen(context.expand(screen), context.getData());
		return false;
	}
}
