// Stand-in for the maker's processing-server client library: result of a command.
package ru.softlogic.srv.api.command;

public class CommandResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private CommandResultType type;
	private String comment;

	public CommandResult(int id, CommandResultType type, String comment) {
		this.id = id;
		this.type = type;
		this.comment = comment;
	}

	public int getId() {
		return id;
	}

	public CommandResultType getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
