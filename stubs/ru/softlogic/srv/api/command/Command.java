// Stand-in for the maker's processing-server client library: a command from the server.
package ru.softlogic.srv.api.command;

public class Command implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private CommandType type;
	private java.util.Date executeTill;
	private String param1;
	private String param2;
	private String param3;
	private String comment;
	private boolean reboot;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public CommandType getType() {
		return type;
	}

	public void setType(CommandType type) {
		this.type = type;
	}

	public java.util.Date getExecuteTill() {
		return executeTill;
	}

	public void setExecuteTill(java.util.Date executeTill) {
		this.executeTill = executeTill;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isReboot() {
		return reboot;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Command)) {
			return false;
		}
		Command x = (Command) o;
		return java.util.Arrays.deepEquals(new Object[]{id}, new Object[]{x.id}) && java.util.Arrays.deepEquals(new Object[]{type}, new Object[]{x.type}) && java.util.Arrays.deepEquals(new Object[]{executeTill}, new Object[]{x.executeTill}) && java.util.Arrays.deepEquals(new Object[]{param1}, new Object[]{x.param1}) && java.util.Arrays.deepEquals(new Object[]{param2}, new Object[]{x.param2}) && java.util.Arrays.deepEquals(new Object[]{param3}, new Object[]{x.param3}) && java.util.Arrays.deepEquals(new Object[]{comment}, new Object[]{x.comment}) && java.util.Arrays.deepEquals(new Object[]{reboot}, new Object[]{x.reboot});
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.deepHashCode(new Object[]{id, type, executeTill, param1, param2, param3, comment, reboot});
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
