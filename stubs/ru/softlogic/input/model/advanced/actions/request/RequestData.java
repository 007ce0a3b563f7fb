// Stand-in for the maker's input model: an online request to the processing server.
package ru.softlogic.input.model.advanced.actions.request;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named function of a service's provider with string parameters.
 */
public class RequestData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String function;
	private int idService;
	private int idProvider;
	private Map<String, String> params = new LinkedHashMap<>();

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setIdService(int idService) {
		this.idService = idService;
	}

	public void setIdProvider(int idProvider) {
		this.idProvider = idProvider;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return "RequestData{function=" + function + ", service=" + idService + ", params=" + params + "}";
	}
}
