// Stand-in for the maker's input model: the title and state of one screen button.
package ru.softlogic.input.model.screen;

/**
 * A button of a screen; a null title leaves the skin's default text.
 */
public class ButtonInit {

	private final String title;
	/** True for the navigation button of the step being shown. */
	private final boolean current;
	private boolean enable = true;

	public ButtonInit(String title) {
		this(title, false);
	}

	public ButtonInit(String title, boolean current) {
		this.title = title;
		this.current = current;
	}

	public String getTitle() {
		return title;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public String toString() {
		return "ButtonInit{" + title + (enable ? "" : ", disabled") + "}";
	}
}
