// Stand-in for the maker's screen framework: one text of a bundle, filled with the session data.
package plfx.msg;

/** Текст по ключу пакета; значение заполняет ScreenProcessor. */
public class SimpleMessageTemplate {

	private final String key;
	private String value;

	public SimpleMessageTemplate(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
