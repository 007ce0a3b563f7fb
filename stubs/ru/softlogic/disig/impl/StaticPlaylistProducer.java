// Stand-in for the maker's second-monitor player: the playlist of the static content folder.
package ru.softlogic.disig.impl;

import java.io.File;

public class StaticPlaylistProducer extends DirPlaylistProducer {

	public StaticPlaylistProducer(File dir) {
		super(dir);
	}
}
