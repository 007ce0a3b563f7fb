// Stand-in for the maker's screen framework: told which page of a button area was picked.
package plfx.controller.page;

/** Слушатель выбора страницы. */
public interface PageListener {

	void onPage(int id);
}
