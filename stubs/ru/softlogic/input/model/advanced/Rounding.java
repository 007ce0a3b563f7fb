// Stand-in for the maker's input model: how a scenario wants a computed commission rounded.
package ru.softlogic.input.model.advanced;

public enum Rounding {
	NONE, INTEGER, NOMINAL
}
