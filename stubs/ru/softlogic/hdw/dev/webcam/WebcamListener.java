// Stand-in for the maker's hardware library: listener of webcam pictures.
package ru.softlogic.hdw.dev.webcam;

import java.awt.image.BufferedImage;

/** Gets each picture taken (photo or video frame), or an error. */
public interface WebcamListener {

	void onPhoto(BufferedImage image);

	void onError();
}
