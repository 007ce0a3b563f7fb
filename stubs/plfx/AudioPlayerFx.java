// Stand-in for the maker's screen framework: plays the interface sounds from the sound folder.
package plfx;

import java.io.File;
import java.util.Locale;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Проигрыватель звуков интерфейса. Файл ищется в папке языка, затем в общей папке; формат,
 * который Java Sound не читает (mp3), только записывается в журнал.
 */
public final class AudioPlayerFx {

	/** Папка звуков относительно домашней папки приложения. */
	public static final String SOUND_DIRECTORY_PATH = "res/sound";

	private static final AudioPlayerFx instance = new AudioPlayerFx();

	private String directory = "";
	private Locale locale = Locale.getDefault();
	private boolean started;

	private AudioPlayerFx() {
	}

	public static AudioPlayerFx getInstance() {
		return instance;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setLocale(Locale locale) {
		if (locale != null) {
			this.locale = locale;
		}
	}

	public void start() {
		started = true;
	}

	public void play(String name) {
		if (!started || name == null) {
			return;
		}
		File f = new File(directory, locale.getLanguage() + File.separator + name);
		if (!f.isFile()) {
			f = new File(directory, name);
		}
		if (!f.isFile()) {
			return;
		}
		Options.GUI.info("Play sound: " + f);
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(f));
			clip.start();
		} catch (Exception | LinkageError ex) {
			Options.GUI.info("Sound is not played: " + ex);
		}
	}
}
