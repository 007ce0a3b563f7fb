// Stand-in for the maker's screen framework: what a dialog shows.
package plfx.screen.popup.dialog;

/**
 * Описание диалога: заголовок, стиль, текст, раскладка, значок, тайм-аут в секундах, кнопки,
 * действие по тайм-ауту (-1 - нет), звук.
 */
public class DialogDescriptor {

	private final String title;
	private final String style;
	private final String message;
	private final String layout;
	private final String icon;
	private final int timeout;
	private final DialogButton[] buttons;
	private final int defaultAction;
	private final String sound;

	public DialogDescriptor(String title, String style, String message, String layout, String icon,
			int timeout, DialogButton[] buttons, int defaultAction, String sound) {
		this.title = title;
		this.style = style;
		this.message = message;
		this.layout = layout;
		this.icon = icon;
		this.timeout = timeout;
		this.buttons = buttons;
		this.defaultAction = defaultAction;
		this.sound = sound;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public int getTimeout() {
		return timeout;
	}

	public DialogButton[] getButtons() {
		return buttons;
	}

	public int getDefaultAction() {
		return defaultAction;
	}
}
