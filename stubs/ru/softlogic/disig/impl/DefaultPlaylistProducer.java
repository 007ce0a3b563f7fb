// Stand-in for the maker's second-monitor player: the playlist of the default content folder.
package ru.softlogic.disig.impl;

import java.io.File;

public class DefaultPlaylistProducer extends DirPlaylistProducer {

	public DefaultPlaylistProducer(File dir) {
		super(dir);
	}
}
