// Stand-in for the maker's input model: where a scenario opens a URL.
package ru.softlogic.input.model.advanced;

public enum OpenUrlTarget {
	SELF, BLANK
}
