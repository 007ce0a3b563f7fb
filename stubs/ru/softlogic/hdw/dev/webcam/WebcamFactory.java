// Stand-in for the maker's hardware library: creates webcam drivers (type "emul" only).
package ru.softlogic.hdw.dev.webcam;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.io.Port;
import ru.softlogic.system.util.PathUtils;

/**
 * Creates the webcam emulator. Its picture is the image file of option "image" (under the home,
 * default data/dev/webcam.png) when present, else a grey frame with the time written on it. Video
 * sends a frame each half second.
 */
public final class WebcamFactory {

	private WebcamFactory() {
	}

	public static WebcamDriver createDriver(String type, Port port, Map<String, String> options, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		String f = options != null ? options.get("image") : null;
		return new Emul(type, port, PathUtils.getFilePath("/" + (f == null ? "data/dev/webcam.png" : f)), log);
	}

	private static class Emul extends EmulDevice implements Webcam, WebcamDriver {

		private final File image;
		private volatile WebcamListener listener;
		private volatile Thread video;

		Emul(String type, Port port, File image, Logger log) {
			super((short) 23, type, port, "Webcam emulator", log);
			this.image = image;
		}

		@Override
		public void setWebcamListener(WebcamListener l) {
			listener = l;
		}

		@Override
		public boolean open() {
			return true;
		}

		@Override
		public void close() {
			stopVideo();
		}

		@Override
		public BufferedImage takePhoto() {
			if (image.canRead()) {
				try {
					return ImageIO.read(image);
				} catch (IOException ex) {
					log.error("Error on read " + image, ex);
					return null;
				}
			}
			BufferedImage bi = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bi.createGraphics();
			g.setColor(Color.GRAY);
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.WHITE);
			g.drawString(new Date().toString(), 10, 120);
			g.dispose();
			return bi;
		}

		@Override
		public synchronized boolean startVideo() {
			if (video == null) {
				video = new Thread(() -> {
					while (!Thread.currentThread().isInterrupted()) {
						WebcamListener l = listener;
						BufferedImage bi = takePhoto();
						if (l != null) {
							if (bi != null)
								l.onPhoto(bi);
							else
								l.onError();
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							return;
						}
					}
				}, "webcam-video");
				video.setDaemon(true);
				video.start();
			}
			return true;
		}

		@Override
		public synchronized void stopVideo() {
			if (video != null) {
				video.interrupt();
				video = null;
			}
		}

		@Override
		public Webcam getWebcam() {
			return this;
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.emptyList();
		}
	}
}
