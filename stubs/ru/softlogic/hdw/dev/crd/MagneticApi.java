// Stand-in for the maker's hardware library: magnetic stripe reading.
package ru.softlogic.hdw.dev.crd;

/** Reads a track (1-3) of the card inside. */
public interface MagneticApi {

	String readTrack(int track) throws CardReaderException, TrackErrorException;
}
