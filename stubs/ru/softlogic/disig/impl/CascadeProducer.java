// Stand-in for the maker's second-monitor player: the first non-empty playlist of a chain.
package ru.softlogic.disig.impl;

import java.util.Collections;

import ru.softlogic.disig.player.Playlist;

/** Asks its producers in order and gives the first playlist that is not empty. */
public class CascadeProducer implements Producer<Playlist> {

	private final Producer<Playlist>[] producers;

	public CascadeProducer(Producer<Playlist>[] producers) {
		this.producers = producers;
	}

	@Override
	public Playlist get() {
		for (Producer<Playlist> p : producers) {
			Playlist pl = p.get();
			if (pl != null && !pl.isEmpty()) {
				return pl;
			}
		}
		return new Playlist(Collections.emptyList());
	}
}
