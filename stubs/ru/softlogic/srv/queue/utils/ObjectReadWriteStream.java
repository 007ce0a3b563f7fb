// Stand-in for the maker's processing-server client library: one serialized object in a file.
package ru.softlogic.srv.queue.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ObjectReadWriteStream implements Closeable {
	private final File file;

	public ObjectReadWriteStream(String path) {
		this.file = new File(path);
	}

	/** @throws FileNotFoundException when nothing was written yet */
	public Object readObject() throws IOException, ClassNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		}
	}

	/** Writes beside the file, then replaces it, so a failed write leaves the old object. */
	public void writeObject(Object object) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		parent.mkdirs();
		File tmp = new File(parent, file.getName() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
			out.writeObject(object);
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public void close() throws IOException {
		// every call opens and closes the file itself
	}
}
