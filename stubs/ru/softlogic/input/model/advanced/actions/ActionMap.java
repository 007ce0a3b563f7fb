// Stand-in for the maker's input model: the actions of a screen or dialog, in order.
package ru.softlogic.input.model.advanced.actions;

import java.util.List;

public class ActionMap {

	private final List<Action> actions;

	public ActionMap(List<Action> actions) {
		this.actions = actions;
	}

	public List<Action> getActions() {
		return actions;
	}

	/** The first action of the type, or null. */
	public Action getActionByType(String type) {
		for (Action a : actions) {
			if (a.getType().equals(type)) {
				return a;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "ActionMap" + actions;
	}
}
