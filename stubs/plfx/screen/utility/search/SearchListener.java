// Stand-in for the maker's screen framework: receives the actions of the service search screen.
package plfx.screen.utility.search;

/** Слушатель экрана поиска. */
public interface SearchListener {

	void onRequest(String request);

	void onExit();

	void onBrowseNext();

	void onBrowsePrev();

	void onAddService();
}
