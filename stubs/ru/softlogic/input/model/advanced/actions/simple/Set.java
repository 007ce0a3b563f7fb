// Stand-in for the maker's scenario engine: step that puts an element into the data.
package ru.softlogic.input.model.advanced.actions.simple;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

/**
 * Puts a copy of the element, with ${key} references of its value and value title filled in. An
 * element without a value removes the key.
 */
public class Set extends ActionElement {

	private final InputElement element;

	public Set(InputElement element) {
		this.element = element;
	}

	public InputElement getElement() {
		return element;
	}

	@Override
	public boolean execute(ActionContext context) {
		if (element.getValue() == null) {
			context.getData().put(element.getKey(), null);
		} else {
			InputElement ie = new InputElement(element);
			ie.setValue(context.expand(element.getValue()));
			ie.setOriginalValue(ie.getValue());
			ie.setValueTitle(context.expand(element.getValueTitle()));
			context.getData().put(ie.getKey(), ie);
		}
		return true;
	}
}
