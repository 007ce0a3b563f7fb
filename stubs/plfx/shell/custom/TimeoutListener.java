// Stand-in for the maker's screen framework: told that a shown window timed out.
package plfx.shell.custom;

/** Слушатель тайм-аута окна. */
public interface TimeoutListener {

	void onTimeout();
}
