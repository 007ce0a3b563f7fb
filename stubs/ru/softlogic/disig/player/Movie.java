// Stand-in for the maker's second-monitor player: one movie of a playlist.
package ru.softlogic.disig.player;

import java.io.File;

/** A movie: its id for the statistics, its file and its duration in ms. */
public class Movie {

	private final int id;
	private final File file;
	private final int duration;

	public Movie(int id, File file, int duration) {
		this.id = id;
		this.file = file;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	/** Duration in ms. */
	public int getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "Movie{id=" + id + ", file=" + file + ", duration=" + duration + "}";
	}
}
