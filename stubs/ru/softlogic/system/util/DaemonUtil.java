// Stand-in for the maker's system utilities: build number, JVM crash dumps and objects left by the updater.
package ru.softlogic.system.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The update build is the first line of {@code <home>/update.build} ("0" when absent). JVM
 * crash dumps are the {@code hs_err_pid*.log} files in the home. The updater leaves its
 * results as serialized objects in {@code <home>/data/<key>.obj}.
 */
public final class DaemonUtil {

	private static String updateBuild;

	private DaemonUtil() {
	}

	/** @return the update build, read once and kept until {@link #resetUpdateBuild()} */
	public static synchronized String getUpdateBuild() {
		if (updateBuild == null) {
			updateBuild = "0";
			File f = PathUtils.getFilePath("/update.build");
			try {
				if (f.isFile()) {
					List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
					if (!lines.isEmpty() && !lines.get(0).trim().isEmpty()) {
						updateBuild = lines.get(0).trim();
					}
				}
			} catch (IOException ex) {
				// the build stays "0"
			}
		}
		return updateBuild;
	}

	/** Forgets the update build, so that the next call reads the file again. */
	public static synchronized void resetUpdateBuild() {
		updateBuild = null;
	}

	/** @return the JVM crash dumps in the home, oldest first, newest last */
	public static List<File> getDumps() {
		File[] files = new File(PathUtils.getAppHome())
				.listFiles((dir, name) -> name.startsWith("hs_err_pid") && name.endsWith(".log"));
		List<File> res = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
		res.sort(Comparator.comparingLong(File::lastModified));
		return res;
	}

	/**
	 * @param key name of the object
	 * @param delete remove the file after reading
	 * @return the object, or null when there is none or it cannot be read
	 */
	public static Object readObject(String key, boolean delete) {
		File f = PathUtils.getFilePath("/data/" + key + ".obj");
		if (!f.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException ex) {
			return null;
		} finally {
			if (delete) {
				f.delete();
			}
		}
	}
}
