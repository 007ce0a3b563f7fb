// Stand-in for the maker's input model: what a screen needs to render (data, currency, rate).
package ru.softlogic.input.model;

import java.util.Map;

public class ModelEnvironment {

	private final Map<String, Object> data;
	private final String currency;
	private final double rate;
	private final Map<String, String> params;

	public ModelEnvironment(Map<String, Object> data, String currency, double rate, Map<String, String> params) {
		this.data = data;
		this.currency = currency;
		this.rate = rate;
		this.params = params;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
