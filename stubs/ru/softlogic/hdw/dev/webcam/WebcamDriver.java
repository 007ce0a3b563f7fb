// Stand-in for the maker's hardware library: a webcam driver.
package ru.softlogic.hdw.dev.webcam;

import java.util.List;

/** The webcam and the driver's threads. */
public interface WebcamDriver {

	Webcam getWebcam();

	List<Thread> getThreads();
}
