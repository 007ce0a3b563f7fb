// Stand-in for the maker's screen framework: the properties file of one skin.
package plfx.skin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Свойства темы из gui/skin/&lt;имя&gt;/skin.properties: version, resolution.default,
 * css.&lt;ШxВ&gt; и css.default (путь в теме), preloading (true/false), preload (коды шаблонов
 * меню через запятую).
 */
public class SkinProperties {

	private final String id;
	private final File dir;
	private final Properties props;

	SkinProperties(String id, File dir, Properties props) {
		this.id = id;
		this.dir = dir;
		this.props = props;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return props.getProperty("version");
	}

	public String getDefaultResolution() {
		return props.getProperty("resolution.default");
	}

	/** Адрес таблицы стилей для разрешения, или null. */
	public String getBaseStyleSheet(Resolution rs) {
		return css("css." + rs);
	}

	public String getDefaultStyleSheet() {
		return css("css.default");
	}

	public boolean isUsePreloading() {
		return Boolean.parseBoolean(props.getProperty("preloading", "false"));
	}

	/** Коды шаблонов меню, которые готовятся заранее. */
	public List<String> getPreload() {
		List<String> list = new ArrayList<>();
		for (String s : props.getProperty("preload", "").split(",")) {
			if (!s.trim().isEmpty()) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/** Значение свойства темы, или null. */
	public String get(String key) {
		return props.getProperty(key);
	}

	private String css(String key) {
		String p = props.getProperty(key);
		if (p == null) {
			return null;
		}
		File f = new File(dir, p);
		return f.isFile() ? f.toURI().toString() : null;
	}
}
