// Stand-in for the maker's scenario engine: step that runs the branch matching a data value.
package ru.softlogic.input.model.advanced.actions.conditional;

import java.util.List;

import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

public class Switch extends ActionElement {

	private final String key;
	private final List<Case> cases;

	public Switch(String key, List<Case> cases) {
		this.key = key;
		this.cases = cases;
	}

	public List<Case> getCases() {
		return cases;
	}

	@Override
	public boolean execute(ActionContext context) throws Exception {
		String v = context.getValue(key);
		Case def = null;
		for (Case c : cases) {
			if (c.getValue() == null) {
				def = c;
			} else if (c.getValue().equals(v)) {
				return context.run(c.getSequence());
			}
		}
		return def == null || context.run(def.getSequence());
	}
}
