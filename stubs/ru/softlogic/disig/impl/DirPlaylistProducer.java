// Stand-in for the maker's second-monitor player: a playlist of the files in a folder.
package ru.softlogic.disig.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.softlogic.disig.player.Movie;
import ru.softlogic.disig.player.Playlist;

/**
 * Every readable file of the folder, by name, as a movie of id 0 shown for {@link #DURATION_MS}.
 */
abstract class DirPlaylistProducer implements Producer<Playlist> {

	static final int DURATION_MS = 10000;

	private final File dir;

	DirPlaylistProducer(File dir) {
		this.dir = dir;
	}

	@Override
	public Playlist get() {
		List<Movie> movies = new ArrayList<>();
		File[] files = dir.listFiles(f -> f.isFile() && f.canRead());
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				movies.add(new Movie(0, f, DURATION_MS));
			}
		}
		return new Playlist(movies);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + dir + "}";
	}
}
