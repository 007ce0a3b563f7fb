// Stand-in for the maker's screen framework: the skins under gui/skin and the one in use.
package plfx.skin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Properties;

import ru.softlogic.system.util.PathUtils;

/**
 * Темы интерфейса: папки gui/skin/&lt;имя&gt; с файлом skin.properties. Хранит рабочую тему
 * (со стеком временных замен), цветовую схему и имя размера экрана.
 */
public final class Skin {

	public static final String PROPERTIES = "skin.properties";

	private static String workSkin;
	private static final Deque<String> stack = new ArrayDeque<>();
	private static String workColorScheme;
	private static String workScreenSizeName;

	private Skin() {
	}

	private static File root() {
		return new File(PathUtils.getPath("/gui/skin/"));
	}

	public static List<String> getAllSkins() {
		List<String> list = new ArrayList<>();
		File[] dirs = root().listFiles(f -> new File(f, PROPERTIES).isFile());
		if (dirs != null) {
			for (File d : dirs) {
				list.add(d.getName());
			}
		}
		list.sort(null);
		return list;
	}

	public static SkinSet getSkinSet() {
		return new SkinSet(getAllSkins());
	}

	public static SkinProperties readProperties(String name) throws SkinException {
		if (name == null) {
			throw new SkinException("Skin name is not set");
		}
		File dir = new File(root(), name);
		Properties p = new Properties();
		try (InputStream is = new FileInputStream(new File(dir, PROPERTIES))) {
			p.load(is);
		} catch (IOException ex) {
			throw new SkinException("Can't read skin: " + name, ex);
		}
		return new SkinProperties(name, dir, p);
	}

	public static boolean isExistSkin(String name) {
		return name != null && getAllSkins().contains(name);
	}

	public static boolean isExistColorScheme(String name) {
		if (name == null || name.isEmpty() || workSkin == null) {
			return false;
		}
		String file = name.endsWith(".css") ? name : name + ".css";
		return new File(root(), workSkin + "/css/" + file).isFile();
	}

	public static synchronized String getWorkSkin() {
		return workSkin;
	}

	public static synchronized void setWorkSkin(String name) {
		workSkin = name;
	}

	/** Временно сменить рабочую тему; popWorkSkin возвращает прежнюю. */
	public static synchronized void pushWorkSkin(String name) {
		stack.push(String.valueOf(workSkin));
		workSkin = name;
	}

	public static synchronized void popWorkSkin() {
		if (!stack.isEmpty()) {
			workSkin = stack.pop();
		}
	}

	public static String getWorkColorScheme() {
		return workColorScheme;
	}

	public static void setWorkColorScheme(String name) {
		workColorScheme = name;
	}

	public static void setWorkScreenSizeName(String name) {
		workScreenSizeName = name;
	}
}
