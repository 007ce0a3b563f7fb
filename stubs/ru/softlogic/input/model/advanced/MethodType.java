// Stand-in for the maker's input model: HTTP method for opening a URL from a scenario.
package ru.softlogic.input.model.advanced;

public enum MethodType {
	GET, POST
}
