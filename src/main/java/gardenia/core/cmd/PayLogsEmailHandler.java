/*
 * Builds a zip of log files for an inclusive range of days and attaches it to the message. The
 * protected hooks getLabel, getNames and isAddConf set the subject pattern, the log names and
 * whether conf.xml is added. fill walks every day in the range and adds whichever plain or .zip
 * file exists. It then finishes the archive and sets the subject and attachment. Parse and I/O
 * errors are rethrown as MessagingException.
 */
package gardenia.core.cmd;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;

/**
 * Отправляет архив платёжных логов за период на адрес из param1. param2 и param3 - первый и
 * последний день в формате dd.MM.yyyy (по умолчанию сегодня). Логи прошлых дней лежат рядом с
 * текущим с суффиксом .yyyy-MM-dd, возможно уже упакованные в .zip.
 */
class PayLogsEmailHandler extends SendEmailHandler {

	public PayLogsEmailHandler(ClientInterface server, SetDataStore<Command> store) {
		super(server, store);
	}

	/** Подпись: {0}, {1} - период, {2} - точка, {3} - её название, {4} - комментарий команды */
	protected String getLabel() {
		return "Pay logs for [{0},{1}], point: {2}, comment: {4}";
	}

	/** Добавлять ли conf.xml */
	protected boolean isAddConf() {
		return false;
	}

	/** Имена логов относительно /log */
	protected String[] getNames() {
		return new String[] {"pay.log"};
	}

	@Override
	protected String getRecipient(Command cmd) {
		return cmd.getParam1();
	}

	@Override
	protected long fill(MimeMessage message, Command cmd) throws MessagingException {
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat suffix = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Formatting and parsing the current date back drops the time of day. This makes today
			// equal to the midnight dates parsed from the parameters and reached by the loop.
			Date today = df.parse(df.format(new Date()));
			Date from = cmd.getParam2() == null || cmd.getParam2().isEmpty() ? today : df.parse(cmd.getParam2());
			Date to = cmd.getParam3() == null || cmd.getParam3().isEmpty() ? today : df.parse(cmd.getParam3());
			Point point = References.getPoint();
			String label = MessageFormat.format(getLabel(), df.format(from), df.format(to),
					point != null ? point.getId() : "?", point != null ? point.getName() : "?", cmd.getComment());
			ArchBuilder ab = new ArchBuilder();
			ab.setLabel(label);
			Calendar day = new GregorianCalendar();
			// The loop includes both ends. When from equals to it runs once. When from is after to
			// it never runs, so the archive stays empty and the No logs error follows.
			for (day.setTime(from); !day.getTime().after(to); day.add(Calendar.DAY_OF_YEAR, 1)) {
				for (String name : getNames()) {
					// Example: for a two-day range ending today, the first day looks for pay.log
					// with a dot and that day in yyyy-MM-dd appended, and today looks for pay.log
					// itself.
					String path = day.getTime().equals(today) ? name : name + "." + suffix.format(day.getTime());
					// Both the plain name and the .zip name are tried, and each file that exists
					// is added under its own name.
					for (String p : new String[] {path, path + ".zip"}) {
						File f = PathUtils.getFilePath("/log/" + p);
						if (f.isFile()) {
							ab.addEntry(p, f.getAbsolutePath());
						}
					}
				}
			}
			if (isAddConf()) {
				File conf = PathUtils.getFilePath("/conf.xml");
				if (conf.isFile()) {
					ab.addEntry("conf.xml", conf.getAbsolutePath());
				}
			}
			// finish returns null when no file was added, for example when none of the names exist
			// on any day in the range.
			File arc = ab.finish();
			if (arc == null) {
				throw new MessagingException("No logs for " + df.format(from) + "-" + df.format(to));
			}
			log.info("Archive: " + arc + ", size=" + arc.length());
			message.setSubject(label, "utf-8");
			// The attachment is named after the point id, or 0 when no point is set, while the
			// label uses a question mark instead.
			setFile(message, arc, "logs_" + (point != null ? point.getId() : 0) + ".zip");
			return arc.length();
		} catch (ParseException | IOException ex) {
			throw new MessagingException(ex.getClass().getSimpleName() + ":" + ex.getMessage());
		}
	}
}
