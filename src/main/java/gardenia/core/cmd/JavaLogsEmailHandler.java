/*
 * Emails a Java dump file to the address in the command's first parameter. It picks the last file
 * from DaemonUtil.getDumps and attaches it under a name that carries the point id. It returns that
 * file's size.
 */
package gardenia.core.cmd;

import java.io.File;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.DaemonUtil;

/**
 * Sends the latest Java dump file
 */
class JavaLogsEmailHandler extends SendEmailHandler {

    public JavaLogsEmailHandler(ClientInterface server, SetDataStore<Command> store) {
        super(server, store);
    }

    @Override
    protected String getRecipient(Command cmd) {
        return cmd.getParam1();
    }

    @Override
    protected long fill(MimeMessage message, Command cmd) throws MessagingException {
        Point point = References.getPoint();
        // Used in both the subject and the attachment name. For example, point 42 gives
        // "dump_42.txt".
        String pointId = point != null ? String.valueOf(point.getId()) : "unknown";

        List<File> files = DaemonUtil.getDumps();
        // With no dumps a MessagingException is thrown, so nothing is attached.
        if (files.isEmpty()) {
            throw new MessagingException("File does not exist");
        }
        File f = files.get(files.size() - 1);
        log.info("Dump file: " + f.getAbsolutePath());
        message.setSubject("Java dump, point " + pointId, "utf-8");
        setFile(message, f, "dump_" + pointId + ".txt");
        return f.length();
    }

}
