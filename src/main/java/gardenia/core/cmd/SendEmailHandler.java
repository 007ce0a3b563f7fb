/*
 * Provides the common flow for command handlers that send one attachment by e-mail. _execute gets
 * the address from getRecipient, builds a MimeMessage with sender and authentication taken from
 * References, lets the subclass fill in the subject and attachment, then sends with retries.
 * Success is reported with the attachment size in kB. IOException and MessagingException go to
 * toError, while a missing recipient or auth is raised as BadParamsException.
 */
package gardenia.core.cmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import ru.softlogic.reference.References;
import ru.softlogic.reference.email.Auth;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.ThreadUtil;

/**
 * Каркас для обработчиков, которые заполняют e-mail своей информацией и вложением и отправляют его на указанный в команде адрес
 * 
 *
 */
abstract class SendEmailHandler extends BaseCmdHandler  {

	public SendEmailHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}

	
	@Override
	protected void _execute(final Command cmd) throws BadParamsException {
		String rcpt = getRecipient(cmd);
		if (rcpt==null || rcpt.isEmpty()) {
			throw new BadParamsException("Recipient is not set: "+rcpt);
		}
		try{
			log.info("Create message");
			MimeMessage mm = createMessage(rcpt);
			log.info("Done, fill message");
			// fill returns the attachment length in bytes, and that value is used only for the
			// success text.
			long len = fill(mm, cmd);
			log.info("Done, attachment size="+len+", send message");
			sendMessage(mm);
			// The size is shown in kilobytes with one decimal, e.g. len 2048 gives "size=2.0 kB".
			toSuccess(cmd, "size="+String.format("%.1f", len/1024f)+" kB");
		} catch (IOException | MessagingException ex) {
			toError(cmd,ex);
		}
	}

	/**
	 *  Созадть пустое сообщение
	 */
	private MimeMessage createMessage(String rcpt) throws IOException, BadParamsException, MessagingException {
		//Читаем параметры авторизации
		Auth auth = References.getAuth();
		if (auth == null) {
			throw new BadParamsException("Auth params are not set");
		}
		//Проверяем получателя
		if (rcpt==null || rcpt.isEmpty()) {
			throw new BadParamsException("E-mail is not set");
		}
		Properties props = new Properties();
		// Mail settings stored in the references are used when they are not blank; otherwise they
		// are read from mail-server.properties under the application path.
		if (auth.getEmailSettings() != null && auth.getEmailSettings().trim().length() > 0) {
			log.info("Load properties from references: ");
			// Properties.load treats each line as one entry, so the literal two-character
			// sequences backslash-n are turned into real line breaks first.
			props.load(new StringReader(auth.getEmailSettings().replace("\\n", "\n")));	//заменяем экранированные переносы строк на настоящие
		} else {
			log.info("Load properties from file");
			try(final InputStream is = new FileInputStream(PathUtils.getFilePath("/res/system//mail-server.properties"))){
				props.load(is);
			}
		}
		// The session takes the loaded properties together with an authenticator built from the
		// same auth object that supplies the sender address.
		Session session = Session.getInstance(props, new MailAuthenticator(auth));
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(auth.getUser()));
		// The recipient is trimmed of surrounding spaces and set as the single TO address.
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(rcpt.trim()));
		return message;
	}


	private void sendMessage(final MimeMessage message) throws MessagingException {
		// Makes up to five attempts with a 20-second pause after each of the first four failures,
		// so giving up takes about 80 seconds of sleeping. The fifth failure is rethrown to
		// _execute.
		for (int i = 0; i < 5; i++) {
			log.info("Try to send email, attempt "+i);
			try{
				Transport.send(message);
				//данные успешно отосланы
				log.info("Message has been sent successfully");
				break;
			} catch (MessagingException ex) {
				log.error("Failure", ex);
				//делаем 5 попыток через 20 секунд
				if (i < 4) {
					log.info("Sleep 20 seconds");
					ThreadUtil.sleep(20000L);
				} else {
					throw ex;
				}
			}
		}
	};
	
	
	/**
	 * Вложить файл в письмо под указанным именем
	 */
	protected void setFile(final MimeMessage message, File file, String name) throws MessagingException {
		// Sets the message content to a new multipart holding only this file, so a second call
		// replaces the first attachment, and the message has no text body.
		Multipart multipart = new MimeMultipart();
		BodyPart messageBodyPart = new MimeBodyPart();
		DataSource source = new FileDataSource(file);
		messageBodyPart.setDataHandler(new DataHandler(source));
		messageBodyPart.setFileName(name);	
		multipart.addBodyPart(messageBodyPart);	
		message.setContent(multipart);
	}

	/**
	 * Каким образом получить адрес получателя по команде
	 */
	protected abstract String getRecipient(final Command cmd);

	/**
	 * Заполнить письмо. Возвращает размер вложения в байтах, или ошибку каким-либо образом расшифровав причину
	 */
	protected abstract long fill(final MimeMessage message, final Command cmd) throws MessagingException;
}
