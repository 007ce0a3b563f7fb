// Stand-in for the maker's input model: a scenario screen with the actions of its buttons.
package ru.softlogic.input.model.advanced;

import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.screen.description.ScreenDescription;

public class AdvancedScreenDescription {

	private final ScreenDescription description;
	private final ActionMap actionMap;
	private final ActionMap navigationMap;

	public AdvancedScreenDescription(ScreenDescription description, ActionMap actionMap, ActionMap navigationMap) {
		this.description = description;
		this.actionMap = actionMap;
		this.navigationMap = navigationMap;
	}

	public ScreenDescription getDescription() {
		return description;
	}

	/** Actions of the screen's buttons. */
	public ActionMap getActionMap() {
		return actionMap;
	}

	/** Actions of the navigation (step) buttons, or null. */
	public ActionMap getNavigationMap() {
		return navigationMap;
	}

	@Override
	public String toString() {
		return "AdvancedScreenDescription{" + description + ", actions=" + actionMap + "}";
	}
}
