// Stand-in for the maker's hardware library: a webcam.
package ru.softlogic.hdw.dev.webcam;

import java.awt.image.BufferedImage;

import ru.softlogic.hdw.base.Device;

/** Takes photos, or sends video frames to its listener. */
public interface Webcam extends Device {

	void setWebcamListener(WebcamListener l);

	boolean open();

	void close();

	/** @return the picture, or null on failure */
	BufferedImage takePhoto();

	boolean startVideo();

	void stopVideo();
}
