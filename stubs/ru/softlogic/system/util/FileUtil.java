// Stand-in for the maker's system utilities: directories, checksums and zip archives.
package ru.softlogic.system.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers. */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Makes sure the directory exists and can be written, creating it with its parents.
	 *
	 * @throws FileUtilException when it cannot be created or written
	 */
	public static void checkDir(String path) throws FileUtilException {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileUtilException("Can't create directory " + dir.getAbsolutePath());
		}
		if (!dir.canWrite()) {
			throw new FileUtilException("Directory is not writable " + dir.getAbsolutePath());
		}
	}

	/** @return whether the path names an existing file */
	public static boolean checkFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/** @return the CRC32 of the file's content */
	public static long calculateChecksum(File file) throws FileUtilException {
		CRC32 crc = new CRC32();
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				crc.update(buf, 0, n);
			}
		} catch (IOException ex) {
			throw new FileUtilException("Can't read " + file.getAbsolutePath(), ex);
		}
		return crc.getValue();
	}

	/** Extracts the zip archive into the directory, creating it; entries may not leave it. */
	public static void unZip(File zip, File dir) throws FileUtilException {
		Path root = dir.toPath().toAbsolutePath().normalize();
		try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
			Files.createDirectories(root);
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				Path target = root.resolve(e.getName()).normalize();
				if (!target.startsWith(root)) {
					throw new FileUtilException("Bad entry " + e.getName() + " in " + zip.getName());
				}
				if (e.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException ex) {
			throw new FileUtilException("Can't unpack " + zip.getAbsolutePath(), ex);
		}
	}
}
