// Stand-in for the maker's second-monitor player: callbacks of the playing.
package ru.softlogic.disig.player;

public interface PlayerListener {

	/** The player has played its list out and wants the next one ({@link Player#setPlaylist}). */
	void onPlaylistDemand();

	void onStartPlay(Movie movie);

	/**
	 * @param result 0 played to its end, 1 interrupted
	 * @param duration time played in ms
	 */
	void onFinishPlay(Movie movie, int result, int duration);
}
