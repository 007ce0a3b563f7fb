/*
 * Passes webcam commands straight to the device, except takePhoto, which also reports the result
 * to the listener: onPhoto with the image, or onError when the device returns null.
 */
package gardenia.module.input.adv.hdw;

import java.awt.image.BufferedImage;

import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.hdw.dev.webcam.WebcamListener;
import ru.softlogic.input.model.advanced.actions.hdw.WebcamHandler;

public class WebcamHandlerImpl implements WebcamHandler {

	private Webcam webcam;
	private WebcamListener listener;

	public WebcamHandlerImpl(Webcam webcam, WebcamListener listener) {
		super();

		if (webcam == null) {
			throw new NullPointerException("Webcam");
		}

		this.webcam = webcam;
		this.listener = listener;
	}

	@Override
	public BufferedImage takePhoto() {
		BufferedImage image = webcam.takePhoto();
		if (image != null) {
			listener.onPhoto(image);
		} else {
			listener.onError();
		}
		// The image is returned even when it is null, so callers see a failure both through
		// onError and through the null result.
		return image;
	}

	@Override
	public boolean startVideo() {
		return webcam.startVideo();
	}

	@Override
	public void stopVideo() {
		webcam.stopVideo();
	}

	@Override
	public boolean open() {
		return webcam.open();
	}

	@Override
	public void close() {
		webcam.close();
	}

}
