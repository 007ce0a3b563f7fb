// Stand-in for the maker's screen framework: closes a shown wait screen.
package plfx.shell2.wait;

/** Управление экраном ожидания. */
public interface WaitControl {

	void close();
}
