package gardenia.core.cmd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Собирает zip-архив во временном файле: подпись архива, файлы под заданными именами.
 */
class ArchBuilder {

	private final File file;
	private final ZipOutputStream zos;
	private int count;

	public ArchBuilder() throws IOException {
		file = File.createTempFile("sl-arch", ".zip");
		file.deleteOnExit();
		zos = new ZipOutputStream(new FileOutputStream(file));
	}

	/** Подпись (комментарий) архива */
	public void setLabel(String label) {
		zos.setComment(label);
	}

	/** Добавить файл path под именем name */
	public void addEntry(String name, String path) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		Files.copy(Paths.get(path), zos);
		zos.closeEntry();
		count++;
	}

	/**
	 * Закрыть архив.
	 * @return файл архива или null, если в нём нет ни одного файла
	 */
	public File finish() throws IOException {
		if (count == 0) {
			zos.setComment(null);
			zos.putNextEntry(new ZipEntry("empty"));
			zos.closeEntry();
		}
		zos.close();
		if (count == 0) {
			file.delete();
			return null;
		}
		return file;
	}
}
