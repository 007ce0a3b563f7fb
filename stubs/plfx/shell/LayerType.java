// Stand-in for the maker's screen framework: the layers of the shell, bottom to top.
package plfx.shell;

/** Слои оболочки снизу вверх. */
public enum LayerType {
	Custom, Popup, Dialog, Wait
}
