// Stand-in for the maker's screen framework: receives the keys of an on-screen keypad.
package plfx.input.keyboard;

/** Слушатель экранной клавиатуры. */
public interface KeyboardListener {

	void onKeyPress(char key);

	void onEnter();

	void onClearLast();

	void onClear();

	void onCancel();
}
