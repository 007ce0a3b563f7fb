// Stand-in for the maker's screen framework: closes a screen shown over the main one.
package plfx.shell.custom;

/** Управление показанным окном. */
public interface Handler {

	void close();
}
