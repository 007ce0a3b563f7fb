// Stand-in for the maker's screen framework: what one menu button shows and does.
package plfx.screen.menu.button;

import java.util.Map;

/**
 * Кнопка меню: id, имя, тексты по языкам ("_" - по умолчанию), значок, стиль, подпись,
 * недоступность, действие, пути тегов и текст комиссии.
 */
public class MenuButtonInit {

	private final String id;
	private final String name;
	private final Map<String, String> texts;
	private final String logo;
	private final String style;
	private final String subtitle;
	private final boolean disable;
	private final ActionListener listener;
	private final Map<String, String> tagPaths;
	private final String commission;

	public MenuButtonInit(String id, String name, Map<String, String> texts, String logo, String style,
			String subtitle, boolean disable, ActionListener listener) {
		this(id, name, texts, logo, style, subtitle, disable, listener, null, null);
	}

	public MenuButtonInit(String id, String name, Map<String, String> texts, String logo, String style,
			String subtitle, boolean disable, ActionListener listener, Map<String, String> tagPaths, String commission) {
		this.id = id;
		this.name = name;
		this.texts = texts;
		this.logo = logo;
		this.style = style;
		this.subtitle = subtitle;
		this.disable = disable;
		this.listener = listener;
		this.tagPaths = tagPaths;
		this.commission = commission;
	}

	public String getId() {
		return id;
	}

	public Map<String, String> getTexts() {
		return texts;
	}

	/** Текст для языка: по коду, иначе "_", иначе имя. */
	public String getText(String lang) {
		if (texts != null && texts.get(lang) != null) {
			return texts.get(lang);
		}
		return texts != null && texts.get("_") != null ? texts.get("_") : name;
	}

	public String getStyle() {
		return style;
	}

	public boolean isDisable() {
		return disable;
	}

	public ActionListener getListener() {
		return listener;
	}

	public String getCommission() {
		return commission;
	}
}
