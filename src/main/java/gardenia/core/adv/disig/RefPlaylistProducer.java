/*
 * Builds a DiSig playlist from the reference movie list. A movie is kept only if it has no service
 * id, has a weight from 1 to 10, is inside its campaign dates and has a readable content file
 * larger than 100 bytes. Kept movies are then interleaved in rounds until each appears as many
 * times as its weight. The result is an empty playlist when the list is null or empty, or when no
 * movie passes.
 */
package gardenia.core.adv.disig;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.disig.impl.Producer;
import ru.softlogic.disig.player.Movie;
import ru.softlogic.disig.player.Playlist;
import ru.softlogic.reference.References;
import ru.softlogic.system.util.PathUtils;

public class RefPlaylistProducer implements Producer<Playlist> {

	private final Logger log = Logger.getLogger(RefPlaylistProducer.class);

	@Override
	public Playlist get() {

		log.info("----------------------------------------------");
		log.info("Try to build ref list");

		List<Movie> res = new LinkedList<>();

		// get movies
		ru.softlogic.reference.adv.Movie[] movies = References.getMovies();

		// Map of (Ref Movie, counter)
		Map<ru.softlogic.reference.adv.Movie, Integer> freq = new LinkedHashMap<>();

		if (movies != null && movies.length > 0) {
			log.info("Count of movies: " + movies.length);

			// first stage, found suitable movies
			for (ru.softlogic.reference.adv.Movie m : movies) {
				log.info("Process " + m);
				if (isSuitable(m)) {
					log.info("    Add to list");
					freq.put(m, m.getWeight());
				}
			}
			if (!freq.isEmpty()) {
				log.info("Preprocessing performed, build playlist");

				// process playlist build
				boolean found;
				// Each pass adds every movie whose remaining count is above zero and decrements
				// it, and the loop stops after a pass that adds nothing. For example, weights A=3
				// and B=1 give A, B, A, A.
				do {
					found = false;
					for (Map.Entry<ru.softlogic.reference.adv.Movie, Integer> entry : freq
							.entrySet()) {
						if (entry.getValue() > 0) {
							Movie mv = convert(entry.getKey());
							log.info("    " + mv);
							found = true;
							res.add(mv);
							// Putting a new value for a key that is already present is not a
							// structural change, so the iteration over entrySet goes on.
							freq.put(entry.getKey(), entry.getValue() - 1);
						}
					}
				} while (found);
			} else {
				log.info("There are no active movies");
			}

		} else {
			log.info("List is empty");
		}
		log.info("--- Done");
		return new Playlist(res);
	}

	/**
	 * Uses the same content path as isSuitable and multiplies the reference duration by 1000, so
	 * 15 becomes 15000.
	 */
	private Movie convert(ru.softlogic.reference.adv.Movie movie) {
		return new Movie(movie.getId(),
				PathUtils.getFilePath("/content/ad/" + movie.getUrl()),
				movie.getDuration() * 1000);
	}

	private boolean isSuitable(ru.softlogic.reference.adv.Movie movie) {
		if (movie.getIdService() != null) {
			log.info("    Movie is not suitable, wrong id-service. Skip");
			return false;
		}
		// This range also caps how many times one movie can repeat in a playlist.
		if (movie.getWeight() < 1 || movie.getWeight() > 10) {
			log.info("    Movie is not suitable, wrong weight. Skip");
			return false;
		}
		// check interval
		Date now = new Date();
		// A null begin or end leaves that side of the campaign open.
		if (movie.getBegin() != null && now.before(movie.getBegin())) {
			log.info("    Movie is not suitable, advertising campaign does not start. Skip");
			return false;
		}

		if (movie.getEnd() != null && now.after(movie.getEnd())) {
			log.info("    Movie is not suitable, advertising campaign ended. Skip");
			return false;
		}

		// check file
		File f = PathUtils.getFilePath("/content/ad/" + movie.getUrl());
		// A file that is missing or unreadable fails this test just as a tiny file does.
		if (f.canRead() && f.length() > 100) {
			return true;
		}
		log.info("    Movie is not suitable, file does not exist or its size is too small. Skip");
		return false;
	}

	@Override
	public String toString() {
		return "RefPlaylistProducer{}";
	}
}
