// Stand-in for the maker's screen framework: the skins installed under gui/skin.
package plfx.skin;

import java.util.List;

/** Набор установленных тем; основная - первая по имени. */
public class SkinSet {

	private final List<String> available;

	SkinSet(List<String> available) {
		this.available = available;
	}

	public List<String> getAvailable() {
		return available;
	}

	public String getPrimary() {
		return available.isEmpty() ? null : available.get(0);
	}
}
