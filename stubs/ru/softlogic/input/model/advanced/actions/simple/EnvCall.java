// Stand-in for the maker's scenario engine: step that asks the terminal for a value.
package ru.softlogic.input.model.advanced.actions.simple;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.Rounding;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

/**
 * Kinds: "operator" (operator service of the number in data key arg), "attribute" (terminal
 * attribute arg), "commission" (amount to pay for the amount in data key arg, rounding in option),
 * "play" (plays sound file arg). The result is put under key.
 */
public class EnvCall extends ActionElement {

	private final String kind;
	private final String arg;
	private final String key;
	private final String option;

	public EnvCall(String kind, String arg, String key, String option) {
		this.kind = kind;
		this.arg = arg;
		this.key = key;
		this.option = option;
	}

	@Override
	public boolean execute(ActionContext context) {
		switch (kind) {
			case "operator":
				Short op = context.getEnvironment().getOperator(context.getValue(arg));
				context.put(key, op == null ? null : op.toString());
				break;
			case "attribute":
				InputElement ie = context.getEnvironment().getValue(arg);
				if (ie != null) {
					ie.setKey(key);
				}
				context.getData().put(key, ie);
				break;
			case "commission":
				double out = Double.parseDouble(context.getValue(arg).replace(',', '.'));
				Rounding r = option == null ? Rounding.NONE : Rounding.valueOf(option);
				Double in = context.getEnvironment().getCommissionCalculator().calculateIncomeSum(out, r);
				context.put(key, String.format(java.util.Locale.ROOT, "%.2f", in));
				break;
			case "play":
				context.getEnvironment().play(context.expand(arg));
				break;
			default:
				throw new IllegalArgumentException("Unknown call: " + kind);
		}
		return true;
	}
}
