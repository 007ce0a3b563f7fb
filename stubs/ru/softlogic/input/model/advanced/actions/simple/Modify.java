// Stand-in for the maker's scenario engine: step that changes the value of an element.
package ru.softlogic.input.model.advanced.actions.simple;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

/**
 * Sets value and value title (with ${key} filled in) of the element under the key, keeping its
 * key title; puts a new element when there is none.
 */
public class Modify extends ActionElement {

	private final InputElement value;

	public Modify(InputElement value) {
		this.value = value;
	}

	public InputElement getValue() {
		return value;
	}

	@Override
	public boolean execute(ActionContext context) {
		Object o = context.getData().get(value.getKey());
		InputElement ie = o instanceof InputElement ? new InputElement((InputElement) o) : new InputElement(value);
		ie.setValue(context.expand(value.getValue()));
		ie.setOriginalValue(ie.getValue());
		ie.setValueTitle(context.expand(value.getValueTitle()));
		context.getData().put(value.getKey(), ie);
		return true;
	}
}
