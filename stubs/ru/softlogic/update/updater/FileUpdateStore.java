// Stand-in for the maker's updater: an update store in a folder, e.g. on a medium.
package ru.softlogic.update.updater;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

/** The folder that holds list.crc and the files it names. */
public class FileUpdateStore extends UpdateStore {

	private final File dir;

	public FileUpdateStore(File dir) {
		this.dir = dir;
	}

	@Override
	InputStream open(String name, Proxy proxy) throws IOException {
		return new FileInputStream(new File(dir, name));
	}

	@Override
	public String toString() {
		return "FileUpdateStore{" + dir + "}";
	}
}
