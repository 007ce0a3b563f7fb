// Stand-in for the maker's scenario engine: step that moves to another service.
package ru.softlogic.input.model.advanced.actions.simple;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionElement;

/**
 * Opens the service with the listed data keys ("$all" for all data).
 */
public class OpenService extends ActionElement {

	private final short service;
	private final List<String> params;

	public OpenService(short service, List<String> params) {
		this.service = service;
		this.params = params;
	}

	@Override
	public boolean execute(ActionContext context) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (String p : params) {
			if ("$all".equals(p)) {
				map.putAll(context.getData());
			} else if (context.getData().get(p) != null) {
				map.put(p, context.getData().get(p));
			}
		}
		context.getEnvironment().openService(service, map);
		return false;
	}
}
