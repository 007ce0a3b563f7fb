// Stand-in for the maker's second-monitor player: an ordered list of movies.
package ru.softlogic.disig.player;

import java.util.ArrayList;
import java.util.List;

public class Playlist {

	private final List<Movie> movies;

	public Playlist(List<Movie> movies) {
		this.movies = new ArrayList<>(movies);
	}

	public List<Movie> getMovies() {
		return movies;
	}

	public boolean isEmpty() {
		return movies.isEmpty();
	}
}
