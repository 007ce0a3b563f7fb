package gardenia.core.system;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Компаратор файлов патчей: по имени в обратном порядке, так что патч с большим номером первый
 */
class FileComparator implements Comparator<File>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(File o1, File o2) {
		return o2.getName().compareTo(o1.getName());
	}
}
