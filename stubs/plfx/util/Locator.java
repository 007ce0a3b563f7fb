// Stand-in for the maker's screen framework: finds skin files under the application home.
package plfx.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import plfx.skin.Skin;
import ru.softlogic.system.util.PathUtils;

/**
 * Поиск ресурсов. В пути "{name}" заменяется рабочей темой, "{0}" - суффиксом языка
 * ("_ru", затем пусто). Пути "/gui/..." ищутся в домашней папке приложения, "/plfx/..." - в
 * classpath. Об отсутствии файла сообщается слушателю.
 */
public final class Locator {

	private static LocatorErrorListener listener;

	private Locator() {
	}

	public static void setListener(LocatorErrorListener listener) {
		Locator.listener = listener;
	}

	/** Путь к файлу рабочей темы, или null. */
	public static String getPath(String path) {
		File f = find(path, true);
		return f != null ? f.getAbsolutePath() : null;
	}

	public static URL getUrl(String path) {
		return getUrl(path, true);
	}

	public static URL getUrl(String path, boolean notify) {
		String p = resolve(path);
		if (p.startsWith("/plfx/")) {
			URL url = Locator.class.getResource(p);
			if (url == null && notify) {
				missing(path, p);
			}
			return url;
		}
		return toUrl(find(path, notify));
	}

	public static URL getFileUrl(String path) {
		return toUrl(find(path, true));
	}

	/** Поток ресурса для языка: сначала "_язык", затем без суффикса; null, если нет. */
	public static InputStream getInputStream(String path, Locale locale) {
		String lang = locale != null ? "_" + locale.getLanguage() : "";
		for (String suffix : new String[] {lang, ""}) {
			String p = resolve(path.replace("{0}", suffix));
			try {
				if (p.startsWith("/plfx/")) {
					InputStream is = Locator.class.getResourceAsStream(p);
					if (is != null) {
						return is;
					}
				} else {
					File f = new File(PathUtils.getPath(p));
					if (f.isFile()) {
						return new FileInputStream(f);
					}
				}
			} catch (IOException ex) {
				missing(path, p);
			}
		}
		return null;
	}

	private static File find(String path, boolean notify) {
		String p = resolve(path);
		File f = new File(PathUtils.getPath(p));
		if (f.exists()) {
			return f;
		}
		if (notify) {
			missing(path, f.getPath());
		}
		return null;
	}

	private static String resolve(String path) {
		String skin = Skin.getWorkSkin();
		return path.replace("{name}", skin != null ? skin : "").replaceAll("/{2,}", "/");
	}

	private static URL toUrl(File f) {
		try {
			return f != null ? f.toURI().toURL() : null;
		} catch (MalformedURLException ex) {
			return null;
		}
	}

	private static void missing(String id, String searchPath) {
		if (listener != null) {
			listener.onMissingResource(id, searchPath);
		}
	}
}
