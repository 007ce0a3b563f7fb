// Stand-in for the maker's screen framework: the screens and menu templates of the work skin.
package plfx.screen;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import plfx.screen.lang.SelectLangScreen;
import plfx.screen.menu.MenuTemplate;
import plfx.screen.pay.CommonSumScreen;
import plfx.screen.utility.search.SearchScreen;
import plfx.skin.Skin;
import plfx.skin.SkinException;
import plfx.skin.SkinProperties;

/**
 * Экраны рабочей темы. Общий экран и экран суммы строятся для любого типа; шаблон меню - для
 * кода, у которого в свойствах темы есть menu.&lt;код&gt;.buttons или области, и хранится.
 */
public final class ScreenStore {

	private static final Map<String, MenuTemplate> templates = new HashMap<>();

	private ScreenStore() {
	}

	public static CommonScreen getCommonScreen(String type) throws ScreenCreateException {
		if (type == null) {
			throw new ScreenCreateException("Screen type is not set");
		}
		if ("site".equals(type)) {
			return new SiteScreen(type);
		}
		return new CommonScreen(type);
	}

	public static CommonSumScreen getCommonSumScreen(String type) throws ScreenCreateException {
		if (type == null) {
			throw new ScreenCreateException("Screen type is not set");
		}
		return new CommonSumScreen(type);
	}

	public static synchronized MenuTemplate getMenuTemplate(String code) throws TemplateCreateException {
		String key = Skin.getWorkSkin() + "/" + code;
		MenuTemplate t = templates.get(key);
		if (t == null) {
			Properties layout = new Properties();
			try {
				SkinProperties sp = Skin.readProperties(Skin.getWorkSkin());
				for (String a : new String[] {"buttons", "hot", "group", "prevgroup", "mixed"}) {
					String v = sp.get("menu." + code + "." + a);
					if (v != null) {
						layout.setProperty("menu." + code + "." + a, v);
					}
				}
			} catch (SkinException ex) {
				throw new TemplateCreateException("Can't read skin: " + ex.getMessage());
			}
			if (layout.isEmpty()) {
				throw new TemplateCreateException("Menu template is not found: " + code);
			}
			t = new MenuTemplate(code, layout);
			templates.put(key, t);
		}
		return t;
	}

	public static SelectLangScreen getSelectLangScreen() throws ScreenCreateException {
		return new SelectLangScreen();
	}

	public static SearchScreen getSearchScreen() throws ScreenCreateException {
		return new SearchScreen();
	}
}
