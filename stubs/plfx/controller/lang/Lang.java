// Stand-in for the maker's screen framework: a language offered on the screens.
package plfx.controller.lang;

/** Язык: код и название. */
public class Lang {

	private final String code;
	private final String name;

	public Lang(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
