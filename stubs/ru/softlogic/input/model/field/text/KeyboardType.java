// Stand-in for the maker's input model: kinds of on-screen keyboard.
package ru.softlogic.input.model.field.text;

public enum KeyboardType {
	Digital, Text
}
