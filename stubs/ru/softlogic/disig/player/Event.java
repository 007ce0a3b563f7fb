// Stand-in for the maker's second-monitor player: an event of the player.
package ru.softlogic.disig.player;

public class Event {

	private final String text;

	public Event(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Event{" + text + "}";
	}
}
