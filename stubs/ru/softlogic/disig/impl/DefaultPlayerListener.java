// Stand-in for the maker's second-monitor player: feeds the player from a playlist producer.
package ru.softlogic.disig.impl;

import ru.softlogic.disig.player.Movie;
import ru.softlogic.disig.player.Player;
import ru.softlogic.disig.player.PlayerListener;
import ru.softlogic.disig.player.Playlist;

/** Answers each playlist demand of the player with the producer's next playlist. */
public class DefaultPlayerListener implements PlayerListener {

	private final Player player;
	private final Producer<Playlist> producer;

	public DefaultPlayerListener(Player player, Producer<Playlist> producer) {
		this.player = player;
		this.producer = producer;
	}

	@Override
	public void onPlaylistDemand() {
		Playlist pl = producer.get();
		if (pl != null) {
			player.setPlaylist(pl);
		}
	}

	@Override
	public void onStartPlay(Movie movie) {
	}

	@Override
	public void onFinishPlay(Movie movie, int result, int duration) {
	}
}
