// Stand-in for the maker's screen framework: shows a wait screen by its id.
package plfx.shell2.wait;

/** Показ экранов ожидания. */
public interface WaitModule {

	WaitControl show(String id);
}
