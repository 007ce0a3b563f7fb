/*
 * Emails the hardware info file to the address in the command's first parameter. The subject
 * carries the point id, or "-" when no point is known. The size of the attached file is returned.
 */
package gardenia.core.cmd;

import java.io.File;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;

/**
 * Sends the system info file as sysinfo.txt
 */
class HdwEmailHandler extends SendEmailHandler {

	public HdwEmailHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}

	@Override
	protected String getRecipient(Command cmd) {
		return cmd.getParam1();
	}

	@Override
	protected long fill(MimeMessage message, Command cmd) throws MessagingException {
		Point point = References.getPoint();

		message.setSubject("System info, point "
			+ (point != null ? point.getId() : "-"), "utf-8");
		File f = PathUtils.getFilePath("/res/dmi//fullinfo");
		setFile(message, f, "sysinfo.txt");
		// File.length gives 0 when the file does not exist.
		return f.length();
	}

}
