// Stand-in for the maker's screen framework: told which dialog button was pressed.
package plfx.shell2.dialog;

/** Слушатель диалога: номер нажатой кнопки, -1 - тайм-аут. */
public interface DialogListener {

	void onAction(int actionId);
}
