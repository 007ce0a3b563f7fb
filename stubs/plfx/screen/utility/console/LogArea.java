// Stand-in for the maker's screen framework: the text area of the console log tab.
package plfx.screen.utility.console;

import javafx.scene.control.TextArea;

/** Поле журнала: добавление текста и удаление первых символов. */
public class LogArea extends TextArea {

	public LogArea() {
		setEditable(false);
		setPrefRowCount(20);
	}

	public void append(String text) {
		appendText(text);
	}

	/** Удалить первые count символов. */
	public void remove(int count) {
		deleteText(0, Math.min(count, getLength()));
	}
}
