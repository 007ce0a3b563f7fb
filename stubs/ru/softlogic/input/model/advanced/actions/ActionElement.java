// Stand-in for the maker's input model: one step of a scenario action.
package ru.softlogic.input.model.advanced.actions;

/**
 * A step run by the interpreter. It returns true when the next step should run; false when it has
 * handed control on (a screen, a dialog, a request that continues by itself).
 */
public abstract class ActionElement {

	public abstract boolean execute(ActionContext context) throws Exception;
}
