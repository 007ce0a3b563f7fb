// Stand-in for the maker's storage library: serialization to two files in turn, so one good copy survives a crash.
package ru.softlogic.storage.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Each file holds a generation number, a CRC32 and the serialized object; read takes the newest
 * file whose CRC matches, write overwrites the other one.
 */
public class DurableSerializator implements Serializator {
	private final FileSet files;
	private long generation = -1;
	private int last = 1;

	public DurableSerializator(FileSet files) {
		this.files = files;
	}

	@Override
	public synchronized Object read() throws IOException {
		Object best = null;
		long bestGen = -1;
		for (int i = 0; i < 2; i++) {
			File f = files.getFile(i);
			if (!f.isFile()) {
				continue;
			}
			try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(f.toPath())))) {
				long gen = in.readLong();
				long crc = in.readLong();
				byte[] data = in.readAllBytes();
				CRC32 c = new CRC32();
				c.update(data);
				if (c.getValue() != crc || gen <= bestGen) {
					continue;
				}
				try (ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(data))) {
					best = oin.readObject();
				}
				bestGen = gen;
				last = i;
			} catch (IOException | ClassNotFoundException ex) {
				// a broken copy: the other one is used
			}
		}
		generation = Math.max(generation, bestGen);
		return best;
	}

	@Override
	public synchronized void write(Object o) throws IOException {
		if (generation < 0) {
			read();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		byte[] data = bytes.toByteArray();
		CRC32 c = new CRC32();
		c.update(data);
		int next = 1 - last;
		try (FileOutputStream fo = new FileOutputStream(files.getFile(next)); DataOutputStream out = new DataOutputStream(fo)) {
			out.writeLong(generation + 1);
			out.writeLong(c.getValue());
			out.write(data);
			out.flush();
			fo.getFD().sync();
		}
		generation++;
		last = next;
	}

	@Override
	public void close() throws IOException {
		files.close();
	}

	@Override
	public String toString() {
		return files.toString();
	}
}
