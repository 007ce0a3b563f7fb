/*
 * Saves a picture of the stage's scene as a JPEG file and hands it back to the calling thread.
 * makeScreenshot polls the current module until it is an entry or lock module, queues
 * ScreenshotRunnable on the JavaFX thread through TerminalPlatform.runLater, then blocks on sync
 * until the runnable sets finished. The runnable leaves its outcome in the shared file and ex
 * fields, which the caller reads after waking. Images not 800 pixels wide are scaled to width 800
 * with the aspect ratio kept, then written as main.jpg under /data/screenshot/ at quality 0.75.
 */
package gardenia.core.cmd;

import gardenia.app.id.LoggerId;
import gardenia.module.Module;
import gardenia.module.ModuleStore;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.WritableImage;
import javafx.stage.Stage;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;

import plfx.util.TerminalPlatform;

import ru.softlogic.system.util.PathUtils;

public class ScreenshotMaker {

	private final Stage stage;

	private final Logger log = LoggerId.APP;
	private final Object sync = new Object();
	private Exception ex ;
	private File file;
	
	private boolean finished = false;

	public ScreenshotMaker(Stage stage) {
		this.stage = stage;
	}

	/**
	 * Сделать скриншот сейчас. Ждет, пока снимок будет сделан в JavaFX потоке
	 */
	public File makeScreenshot() throws Exception {
		log.info("Need to make main menu screenshot");
		// Results from a previous call are cleared first, so a stale file or exception is never
		// returned; finished is reset under the same lock the runnable uses.
		ex = null;
		file = null;
		synchronized (sync) {
			finished = false;
		}
		//Проверяем тип модуля (до 300 попыток)
		try {
			// Polls the module type up to 300 times, pausing between tries. After the last try the
			// screenshot is taken whatever the type is.
			for (int i =0;i<300;i++){
				int type = ModuleStore.getModule().getType();
				if (type == Module.ENTRY ||type ==  Module.LOCK)
					break;
				Thread.sleep(100);
			}
			TerminalPlatform.runLater(new ScreenshotRunnable());
			synchronized (sync) {
				// Checking finished under the lock before waiting means a runnable that already
				// completed cannot be missed, which would leave this thread waiting forever.
				if (!finished) {
					sync.wait();
				}
			}
			// ex holds whatever the runnable caught, wrapped in an Exception, and is rethrown here
			// in the caller's thread.
			if (ex != null) {
				throw ex;
			} else {
				return file;
			}	
		} catch (InterruptedException ie) {
			// The interrupt flag is restored before the interruption is reported to the caller as
			// an IOException.
			Thread.currentThread().interrupt();
			throw new IOException(ie);
		} 
		
		
	}
	
	
	/**
	 * Runnable  для запуска в java fx потоке
	 *
	 */
	private class ScreenshotRunnable implements Runnable {

		@Override
		public void run() {
			try{
				log.info("Make screenshot");
				WritableImage image = stage.getScene().snapshot(null);
				BufferedImage bImage = SwingFXUtils.fromFXImage(image, null);
				if (bImage.getWidth()!=800) {
				    log.info("Scale image");
				    // The new height keeps the aspect ratio with integer division, e.g. 1024x768
				    // becomes 800 x (768*800/1024) = 800x600.
				    final Image im = bImage.getScaledInstance(800,bImage.getHeight()*800/bImage.getWidth() , Image.SCALE_SMOOTH);
				    // The scaled Image is drawn onto a new RGB buffer, giving the JPEG writer a
				    // BufferedImage with no alpha channel.
				    bImage = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_RGB);
				    final Graphics2D bGr = bImage.createGraphics();
				    bGr.drawImage(im, 0, 0, null);
				    bGr.dispose();
				}
				log.info("Done, save it to file");
				//Сохраняем в файл
				file = new File(PathUtils.getPath("/data/screenshot/"),"main.jpg");
				ImageOutputStream ios = null;
				try{
					ios = ImageIO.createImageOutputStream(file);
					Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpg");
					ImageWriter writer = iter.next();
					if (writer == null) {
						throw new  Exception("Writer for jpeg-format is not found");
					}
					try {
						final ImageWriteParam iwp = writer.getDefaultWriteParam();
						iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
						iwp.setCompressionQuality(0.75F);
						writer.setOutput(ios);
						writer.write(null, new IIOImage(bImage, null, null), iwp);
						log.info("Success");
					} finally {
						writer.dispose();	
					}
				} finally {
					if (ios != null) {
						try{
							ios.close();
						}catch (IOException ex) {}
					}
				}
			} catch(Throwable tw) {
				// Any Throwable, including errors, is wrapped so the waiting thread can rethrow
				// it.
				ex = new Exception(tw);
			}finally{
				// Running in finally wakes the caller on success and on failure alike.
				synchronized (sync) {
					finished = true;
					sync.notifyAll();
				}
			}
		}
	}

}
