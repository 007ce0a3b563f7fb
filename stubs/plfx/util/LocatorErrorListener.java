// Stand-in for the maker's screen framework: told about skin files that are missing.
package plfx.util;

/** Слушатель отсутствующих ресурсов. */
public interface LocatorErrorListener {

	void onMissingResource(String resourceId, String searchPath);
}
