// Stand-in for the maker's screen framework: the action of a menu button.
package plfx.screen.menu.button;

/** Действие кнопки меню. */
public interface ActionListener {

	void onAction();
}
