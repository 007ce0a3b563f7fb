// Stand-in for the maker's configuration library: the screen settings of conf.xml.
package ru.softlogic.config.add;

/** Window size, on-top flag and cursor visibility. */
public class GuiConfiguration {

	private final String size;
	private final boolean onTop;
	private final Boolean showCursor;

	public GuiConfiguration(String size, boolean onTop, Boolean showCursor) {
		this.size = size;
		this.onTop = onTop;
		this.showCursor = showCursor;
	}

	/** @return "WIDTHxHEIGHT", or empty for full screen */
	public String getSize() {
		return size;
	}

	public boolean isOnTop() {
		return onTop;
	}

	/** @return whether the mouse cursor is shown, null when not set */
	public Boolean isShowCursor() {
		return showCursor;
	}
}
