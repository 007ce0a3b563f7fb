// Stand-in for the maker's screen framework: one device row of the console states tab.
package plfx.screen.utility.console;

/** Состояние устройства для вкладки состояний. */
public class DeviceStateRecord {

	private String name;
	private String type;
	private String state;
	private int errorCode;
	private String warning;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}
