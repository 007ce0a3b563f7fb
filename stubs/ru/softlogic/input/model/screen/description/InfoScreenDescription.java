// Stand-in for the maker's input model: description of a screen that shows an HTML text.
package ru.softlogic.input.model.screen.description;

public class InfoScreenDescription extends ScreenDescription {

	private String info;

	public InfoScreenDescription() {
		super("info");
	}

	public InfoScreenDescription(String type) {
		super(type);
	}

	/** HTML text to show. */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
