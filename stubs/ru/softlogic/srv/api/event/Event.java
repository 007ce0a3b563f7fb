// Stand-in for the maker's processing-server client library: an event of the terminal.
package ru.softlogic.srv.api.event;

public class Event implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private EventType type;
	private String message;
	private java.util.Date date;

	public EventType getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public java.util.Date getDate() {
		return date;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}

	public Event(EventType type, String message) {
		this.type = type;
		this.message = message;
		this.date = new java.util.Date();
	}
}
