// Stand-in for the maker's input model: a selector choice that moves to another service.
package ru.softlogic.input.model.field.selector.custom;

import java.util.List;

/**
 * Target service id and the data keys handed to it ("$all" for all).
 */
public class RedirectCustomData {

	private final short service;
	private final List<String> params;

	public RedirectCustomData(short service, List<String> params) {
		this.service = service;
		this.params = params;
	}

	public short getService() {
		return service;
	}

	public List<String> getParams() {
		return params;
	}

	@Override
	public String toString() {
		return "RedirectCustomData{service=" + service + ", params=" + params + "}";
	}
}
