/*
 * Turns each finished movie into one statistic count. Playlist demand and play start are ignored.
 */
package gardenia.core.adv.stat;

import ru.softlogic.disig.player.Movie;
import ru.softlogic.disig.player.PlayerListener;
import ru.softlogic.reference.adv.AdvStatisticType;

public class AdvStatListener implements PlayerListener {

	private AdvStatHandler handler;

	public AdvStatListener(AdvStatHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onPlaylistDemand() {
	}

	@Override
	public void onStartPlay(Movie movie) {
	}

	@Override
	public void onFinishPlay(Movie movie, int result, int duration) {
		AdvStatisticType type;
		// A play shorter than the movie's duration counts as uncompleted. An equal or longer play
		// counts as a full show.
		if (movie.getDuration() > duration) {
			// Movie has not been shown completely
			type = AdvStatisticType.UncompletedMovieShow;
		} else {
			type = AdvStatisticType.MovieShowInMenu;
		}

		handler.addStatistic(movie.getId(), type);

	}

}
