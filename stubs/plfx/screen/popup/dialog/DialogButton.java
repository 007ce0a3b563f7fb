// Stand-in for the maker's screen framework: one button of a dialog.
package plfx.screen.popup.dialog;

/** Кнопка диалога: текст, стиль, значок и номер действия, передаваемый слушателю. */
public class DialogButton {

	private final String title;
	private final String style;
	private final String icon;
	private final int action;

	public DialogButton(String title, String style, String icon, int action) {
		this.title = title;
		this.style = style;
		this.icon = icon;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public int getAction() {
		return action;
	}
}
