// Stand-in for the maker's input model: an event handed to the shown screen.
package ru.softlogic.input.model.screen;

/**
 * An event for the screen; code 0 is "card inserted".
 */
public class Event {

	private final int code;

	public Event(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
