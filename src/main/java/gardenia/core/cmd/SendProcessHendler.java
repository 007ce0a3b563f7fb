/*
 * Sends the terminal's process list by e-mail to the address in param1. fill asks OsApi to
 * generate the list, then attaches bin/processlist under the application home as processes.csv.
 * The subject carries the point id, and the file length is returned. A generation error or a
 * missing file becomes a MessagingException.
 */
package gardenia.core.cmd;

import java.io.File;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import ru.softlogic.reference.References;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.os.OsApi;
import ru.softlogic.system.util.os.OsException;

public class SendProcessHendler extends SendEmailHandler {

	public SendProcessHendler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}

	@Override
	protected String getRecipient(final Command cmd) {
		return cmd.getParam1();
	}

	@Override
	protected long fill(final MimeMessage message, final Command cmd) throws MessagingException {
		log.info("Requires send process list");
		File f;
		try {
			//Сгенерировать список процессов
			OsApi.getInstance().generatePrecessList();
			//attach
			f = new File(PathUtils.getAppHome()+"/bin/processlist");
			if (f.exists()) {
				message.setSubject("Process list, point "+References.getPoint().getId(), "utf-8");
				setFile(message, f,  "processes.csv");
				return f.length();
			}
		} catch (OsException ex) {
			throw new MessagingException("Error on generate process list", ex);
		}
		// Reached only when generating the list succeeded but the file is absent, so f is always
		// assigned here.
		throw new MessagingException("File "+f.getAbsolutePath()+" is not exist");
	}

	

}
