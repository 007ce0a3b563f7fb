// Stand-in for the maker's storage library: numbered files of one store in a folder, locked for this process.
package ru.softlogic.storage.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.MessageFormat;

public class FileSet {
	private final File dir;
	private final String pattern;
	private final FileChannel channel;
	private final FileLock lock;

	/**
	 * @param dir the folder (created when missing)
	 * @param pattern file name with {0} for the file number, e.g. "bvr.0{0}"
	 */
	public FileSet(String dir, String pattern) throws WrongPathException, PathLockException {
		this.dir = new File(dir);
		this.pattern = pattern;
		if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
			throw new WrongPathException("Can't create " + dir);
		}
		File lockFile = new File(this.dir, MessageFormat.format(pattern, "lock"));
		try {
			channel = new RandomAccessFile(lockFile, "rw").getChannel();
			FileLock l;
			try {
				l = channel.tryLock();
			} catch (OverlappingFileLockException ex) {
				l = null;
			}
			if (l == null) {
				channel.close();
				throw new PathLockException("Locked: " + lockFile);
			}
			lock = l;
		} catch (IOException ex) {
			throw new WrongPathException("Can't lock " + lockFile + ": " + ex);
		}
	}

	public File getFile(int n) {
		return new File(dir, MessageFormat.format(pattern, n));
	}

	public void close() throws IOException {
		if (lock.isValid()) {
			lock.release();
		}
		channel.close();
	}

	@Override
	public String toString() {
		return new File(dir, pattern).getPath();
	}
}
