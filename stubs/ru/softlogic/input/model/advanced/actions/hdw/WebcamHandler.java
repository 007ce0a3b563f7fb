// Stand-in for the maker's input model: the webcam as scenarios see it.
package ru.softlogic.input.model.advanced.actions.hdw;

import java.awt.image.BufferedImage;

public interface WebcamHandler {

	BufferedImage takePhoto();

	boolean startVideo();

	void stopVideo();

	boolean open();

	void close();
}
