// Stand-in for the maker's screen framework: anything shown through its template.
package plfx.screen;

/** Экран, показываемый через свой шаблон. */
public interface Screen {

	FxScreenTemplate getTemplate();
}
