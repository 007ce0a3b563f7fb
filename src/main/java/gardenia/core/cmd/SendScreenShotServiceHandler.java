/*
 * Sends by e-mail a screenshot of the menu folder that holds one service. fill finds the service
 * type whose id is in param2 by running a visitor over the menu, waits until the terminal is idle,
 * and asks the JavaFX thread to open that folder. After a 2-second pause it captures the first
 * screen device with a Robot and scales it to width 800. The image is saved as servicescreen.jpg
 * at quality 0.75 and attached, with the time, point and command comment in the subject. Progress
 * and failures are also pushed to the command via updateCommand.
 */
package gardenia.core.cmd;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.menu.GroupByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.session.Session;

import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;

import plfx.util.TerminalPlatform;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResultType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.ThreadUtil;

/**
 * Хендлер получает скриншот окна оплаты в сервисной папке и отправляет его по e-mail
 * 
 *
 */
public class SendScreenShotServiceHandler extends SendEmailHandler {

	public SendScreenShotServiceHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}
	/**
	 * В поле param 1 получаем e-mail адреса
	 */
	@Override
	protected String getRecipient(final Command cmd) {
		return cmd.getParam1();
	}
	/**
	 * В параметрах указан <br>
	 * param2 - id сервиса<br>
	 * param1 - e-mail получателя<br>
	 * comment - комментарий из команды
	 */
	@Override
	protected long fill(final MimeMessage message, final Command cmd) throws MessagingException {
		Point point = References.getPoint();
		String serviceId=cmd.getParam2();
		  // A param2 that is not a number makes parseInt throw NumberFormatException, which fill
		  // does not catch.
		  GroupByServiceIdVisitor gbsiv = new GroupByServiceIdVisitor(Integer.parseInt(serviceId));
		  MenuUtils.processMenu(gbsiv);
		  ServiceType st = gbsiv.getServiceType();
		  if (st == null) {
			  log.error("Сервиса с id= "+serviceId+ " нет в меню терминала");
			  throw new BadParamsException("Service with id= "+serviceId+ " not found in point menu");
		  }
		//Ожидаем состояние покоя клиента
		try {
			long t = System.currentTimeMillis();
			// The waiting status is reported only when the entry module is not already current.
			if (ModuleStore.getModule().getType() != Module.ENTRY) {
				// An Ok status is posted so the command shows it is waiting while the user is
				// still in another module.
				updateCommand(cmd, CommandResultType.Ok,"Ожидаем неактивности на терминале");
			}
			boolean out;
			// Polls every 500 ms until the entry module is current and the keeper holds no pending out
			// list; a null keeper counts as idle. After 10 minutes (600 000 ms) it throws.
			while (true) {
				out = false;
				if (ModuleStore.getModule().getType() == Module.ENTRY) {
					NewKeeper2 k = Session.getPayEnv().getKeeper();
					if (k == null || k.getOut() == null || k.getOut().isEmpty()) {
						out = true;
					}
				}
				if (out) {
					break;
				} else {
					if (System.currentTimeMillis()-t > 10*60*1000) {
						throw new Exception("Did not wait for inactivity at the terminal");
					}
					Thread.sleep(500);
				}
			}
		} catch (Exception e) {
			// A timeout or interrupt is recorded as BadParams and aborts fill.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			log.error(e.getMessage());
			updateCommand(cmd,CommandResultType.BadParams, e.getMessage());
			throw new MessagingException("Error on waiting for inactivity", e);
		}
		 log.info("Открываем папку");
		 Session.getPaymentAction().update();
		 // runLater only queues the folder opening on the JavaFX thread and returns at once. The
		 // fixed 2-second sleep below is the only thing that gives the folder time to appear, and
		 // nothing checks that it did.
		 TerminalPlatform.runLater(() -> {
			 FxEnv.getMenuEngine().onGroup(st,0);
		  }
	    );
		log.info("Ждем 2 сек, пока откроется нужная папка");
		ThreadUtil.sleep(2000);
		log.info("Делаем снимок экрана");
		 BufferedImage screenShot=null;
		//1 Получим скриншот
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] screens = ge.getScreenDevices();
			if (screens == null || screens[0] == null) {
				throw new Exception("Screen not found");
			}
			Robot robotForScreen = new Robot(screens[0]);
			Rectangle screenBounds = screens[0].getDefaultConfiguration().getBounds();
			// The capture rectangle is moved to the origin while keeping the device's width and
			// height, so the grab always starts at the top-left corner.
			screenBounds.x = 0;
			screenBounds.y = 0;
			screenShot = robotForScreen.createScreenCapture(screenBounds);
			if (screenShot.getWidth() != 800) {
				// Scaled to width 800 with the ratio kept, e.g. a 1280x1024 capture becomes 800 x
				// (1024*800/1280) = 800x640.
				final Image im = screenShot.getScaledInstance(800, screenShot.getHeight()*800/screenShot.getWidth() , Image.SCALE_SMOOTH);
				screenShot  = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_RGB);
				final Graphics2D bGr = screenShot.createGraphics();
				bGr.drawImage(im, 0, 0, null);
				bGr.dispose();
			}
		}catch (Exception ex) {
			log.error("Ошибка снятия скриншота",ex);
				updateCommand(cmd,CommandResultType.BadParams,ex.getMessage());
				throw new MessagingException("Error on screen capture", ex);
		}
		//2. Заполняем сообщение
		try {
			Multipart multipart = new MimeMultipart();
			BodyPart messageBodyPart = new MimeBodyPart();
			final File file = new File(PathUtils.getPath("/data/screenshot/"),"servicescreen.jpg");
			log.info("Обрабатываем: "+file);
			ImageOutputStream ios = null;
			try{
				ios = ImageIO.createImageOutputStream(file);
				Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpg");
				ImageWriter writer = iter.next();
				if (writer == null) {
					throw new  MessagingException("Writer for jpeg-format is not found");
				}
				try {
					final ImageWriteParam iwp = writer.getDefaultWriteParam();
					iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					iwp.setCompressionQuality(0.75F);
					writer.setOutput(ios);
					writer.write(null, new IIOImage(screenShot, null, null), iwp);
					log.info("Успех, добавляем в сообщение");
					DataSource source = new FileDataSource(file);
					messageBodyPart.setDataHandler(new DataHandler(source));
					messageBodyPart.setFileName("servicescreen.jpg");
					multipart.addBodyPart(messageBodyPart);
					log.info("Успешно");
				} finally {
					writer.dispose();	
				}
			} finally {
				// closeQuietly swallows any close error, so only write failures reach the catch
				// below.
				IOUtils.closeQuietly(ios);
			}
			message.setContent(multipart);
			// The subject uses local time to the minute and falls back to "<неизвестно>" when no
			// point is configured.
			message.setSubject("Скриншот папки с сервисом [" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "], точка: "
					+ ((point != null) ? (point.getId() + "/" + point.getName()) : "<неизвестно>")+",comment="+cmd.getComment(), "utf-8");
			setFile(message, file,"servicescreen.jpg");
			return file.length();
		}catch (Exception ex) {
			throw new MessagingException("Error on save screenshot", ex);
		}
	}

}
