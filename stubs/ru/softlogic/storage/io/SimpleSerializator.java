// Stand-in for the maker's storage library: Java serialization to one file.
package ru.softlogic.storage.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes through a temporary file beside the target and then renames it.
 */
public class SimpleSerializator implements Serializator {
	private final File file;

	public SimpleSerializator(File file) {
		this.file = file;
	}

	@Override
	public synchronized Object read() throws IOException {
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (ClassNotFoundException | ClassCastException ex) {
			throw new IOException("Wrong content of " + file, ex);
		}
	}

	@Override
	public synchronized void write(Object o) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Can't create " + dir);
		}
		File tmp = new File(dir, file.getName() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
			out.writeObject(o);
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
