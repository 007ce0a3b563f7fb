// Stand-in for the maker's screen framework: source of time marks for notifications.
package plfx;

/** Источник отметок времени. */
public interface TimeMarker {

	long getMark();
}
