// Stand-in for the maker's scenario engine: runs the steps of an action against the data.
package ru.softlogic.input.model.advanced.actions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.TransactionSum;
import ru.softlogic.input.model.advanced.Environment;

/**
 * One run of an action. Steps run in order on a copy of the data; a step that shows a screen,
 * a dialog or starts a request hands control on, and its callback continues the run. A run that
 * ends without showing anything calls the cancel runnable, which gives the screen back to the
 * customer. An error of a step goes to {@link Environment#showError}.
 */
public class ActionContext {

	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

	private final Environment environment;
	private final Runnable cancel;
	private final List<ActionElement> sequence;
	private final Map<String, Object> data;
	private final short serviceId;

	public ActionContext(Environment environment, Runnable cancel, List<ActionElement> sequence,
			Map<String, Object> data, short serviceId) {
		this.environment = environment;
		this.cancel = cancel;
		this.sequence = sequence;
		this.data = new LinkedHashMap<>(data);
		this.serviceId = serviceId;
	}

	/** Runs the action. */
	public void execute() {
		continueWith(sequence);
	}

	/** Runs further steps of this run (from a dialog or request callback). */
	public void continueWith(List<ActionElement> steps) {
		try {
			if (run(steps)) {
				finish();
			}
		} catch (Exception ex) {
			environment.showError(ex);
		}
	}

	/** Runs steps; false when one of them handed control on. */
	public boolean run(List<ActionElement> steps) throws Exception {
		if (steps != null) {
			for (ActionElement e : steps) {
				if (!e.execute(this)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Ends a run that showed nothing: the current screen takes input again. */
	public void finish() {
		if (cancel != null) {
			cancel.run();
		}
	}

	public Environment getEnvironment() {
		return environment;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public short getServiceId() {
		return serviceId;
	}

	/** The plain value under key: an element's value, a sum in minor units, or a string. */
	public String getValue(String key) {
		Object o = data.get(key);
		if (o instanceof InputElement) {
			return ((InputElement) o).getValue();
		} else if (o instanceof TransactionSum) {
			return Integer.toString(((TransactionSum) o).getSum());
		}
		return o == null ? null : o.toString();
	}

	/** Replaces each ${key} in text with the value under key (empty when absent). */
	public String expand(String text) {
		if (text == null || text.indexOf("${") < 0) {
			return text;
		}
		Matcher m = VAR.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = getValue(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Puts an element with the given key and value (null removes the key on the next screen). */
	public void put(String key, String value) {
		data.put(key, value == null ? null : new InputElement(key, key, value));
	}
}
