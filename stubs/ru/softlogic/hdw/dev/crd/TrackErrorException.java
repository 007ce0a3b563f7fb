// Stand-in for the maker's hardware library: a magnetic track could not be read.
package ru.softlogic.hdw.dev.crd;

/** The track is empty or unreadable. */
public class TrackErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public TrackErrorException(String msg) {
		super(msg);
	}
}
