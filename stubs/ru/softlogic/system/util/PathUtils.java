// Stand-in for the maker's system utilities: paths under the application home.
package ru.softlogic.system.util;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Resolves paths such as "/data//queue" under the application home. The home is the system
 * property {@code app.home}, or the working directory when it is not set.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/** @return the absolute path of the application home, without a trailing separator */
	public static String getAppHome() {
		String home = System.getProperty("app.home");
		File f = new File(home == null || home.isEmpty() ? System.getProperty("user.dir") : home);
		return f.getAbsoluteFile().toPath().normalize().toString();
	}

	/** @return the root of the drive the home is on ("C:" on Windows, "" elsewhere) */
	public static String getAppDrive() {
		File root = new File(getAppHome()).toPath().getRoot().toFile();
		String s = root.getPath();
		return s.endsWith(File.separator) ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * @param path path relative to the home, '/' separated; repeated separators are allowed
	 * @return the absolute path, ending with a separator when the given path does
	 */
	public static String getPath(String path) {
		StringBuilder sb = new StringBuilder(getAppHome());
		for (String part : path.split("[/\\\\]+")) {
			if (!part.isEmpty()) {
				sb.append(File.separator).append(part);
			}
		}
		if (path.endsWith("/") || path.endsWith("\\")) {
			sb.append(File.separator);
		}
		return sb.toString();
	}

	/** @return the file for a path relative to the home */
	public static File getFilePath(String path) {
		return new File(getPath(path));
	}

	/** @return the file: URL, as text, of a path relative to the home */
	public static String getUrlPath(String path) {
		try {
			return getFilePath(path).toURI().toURL().toString();
		} catch (MalformedURLException ex) {
			throw new IllegalArgumentException(path, ex);
		}
	}
}
