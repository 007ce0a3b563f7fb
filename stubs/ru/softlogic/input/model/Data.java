// Stand-in for the maker's input model: a row of nested data (a cart line, a server answer).
package ru.softlogic.input.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of elements (a cart row, the answer of a request).
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<InputElement> elements;

	public Data() {
		this(new ArrayList<>());
	}

	public Data(List<InputElement> elements) {
		this.elements = elements;
	}

	public List<InputElement> getElements() {
		return elements;
	}

	@Override
	public String toString() {
		return "Data" + elements;
	}
}
