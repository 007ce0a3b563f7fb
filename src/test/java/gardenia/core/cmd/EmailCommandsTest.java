/*
 * Runs e-mail commands through CommandLauncher against an in-process GreenMail SMTP server and
 * checks both the mail and the result queued for the server. init points the references' auth at
 * that server and sets point 7, whose id appears in the attachment names. run stores a command,
 * executes its handler, checks the single result and returns the last message's attachments by
 * file name. One server serves the whole class, so messages pile up and run reads only the newest.
 */
package gardenia.core.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.References;
import ru.softlogic.reference.email.Auth;
import ru.softlogic.reference.point.Point;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.command.CommandResultType;
import ru.softlogic.srv.api.command.CommandType;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.PathUtils;

/**
 * The e-mail commands against an SMTP server in the test: the message reaches the recipient of
 * param1 with its attachment, and Ok with the size goes to the server queue.
 */
class EmailCommandsTest {

	/**
	 * Uses a dynamic port and one account, terminal@localhost/secret;
	 * withPerMethodLifecycle(false) keeps one server running for all tests.
	 */
	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("terminal@localhost", "secret"))
			.withPerMethodLifecycle(false);

	static Queue queue;
	static SetDataStore<Command> store;
	static CommandLauncher launcher;
	/**
	 * Command id counter; each run takes the next value so its result can be found in the shared
	 * queue.
	 */
	static int ids;

	/** Reaches the references' data, as the queue agent does. */
	static class Refs extends References {
		static ReferenceData data() {
			return data;
		}
	}

	@BeforeAll
	static void init() throws Exception {
		System.setProperty("app.home", Files.createTempDirectory("mail").toString());
		queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		store = new SetDataStore<>(new SimpleSerializator(PathUtils.getFilePath("/data/commands.obj")));
		launcher = new CommandLauncher(store, new ClientInterface(null, queue), null);
		Auth auth = new Auth();
		auth.setUser("terminal@localhost");
		auth.setPassword("secret");
		// The SMTP settings carry the server's dynamic port and require authentication with the
		// account above.
		auth.setEmailSettings("mail.smtp.host=127.0.0.1\\nmail.smtp.auth=true\\nmail.smtp.port="
				+ mail.getSmtp().getPort());
		Refs.data().setAuth(auth);
		Point point = new Point();
		// Point 7: attachments are named with this id, as in dump_7.txt.
		point.setId(7);
		point.setName("Test point");
		Refs.data().setPoint(point);
	}

	/** Runs a command as the launcher does; returns its result, the last message's attachments. */
	static Map<String, byte[]> run(CommandType type, String p2, String p3, CommandResultType expected) throws Exception {
		Command cmd = new Command();
		cmd.setId(++ids);
		cmd.setType(type);
		cmd.setParam1("support@localhost");
		cmd.setParam2(p2);
		cmd.setParam3(p3);
		// The command is valid for an hour and is stored before it runs, as the launcher keeps its
		// commands in store.
		cmd.setExecuteTill(new Date(System.currentTimeMillis() + 3600_000L));
		store.add(cmd);
		launcher.createHandler(cmd).execute(cmd);
		// Exactly one result with this id must be queued; its comment is shown if the type
		// differs.
		CommandResult[] res = Arrays.stream(queue.getCommandResults()).filter(r -> r.getId() == cmd.getId())
				.toArray(CommandResult[]::new);
		assertEquals(1, res.length);
		assertEquals(expected, res[0].getType(), res[0].getComment());
		Map<String, byte[]> files = new HashMap<>();
		MimeMessage[] got = mail.getReceivedMessages();
		// Only Ok results send mail, so for any other type the map stays empty and received
		// messages are not read.
		if (expected == CommandResultType.Ok) {
			assertTrue(res[0].getComment().startsWith("size="));
			MimeMessage m = got[got.length - 1];
			assertEquals("support@localhost", m.getHeader("To", ","));
			Multipart mp = (Multipart) m.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				Part p = mp.getBodyPart(i);
				// Each body part is keyed by its file name; a part without one goes under the null
				// key.
				files.put(p.getFileName(), p.getInputStream().readAllBytes());
			}
		}
		return files;
	}

	/**
	 * Joins the entry names in zip order with spaces, for example "pay.log add/app.log"; an empty
	 * zip gives "".
	 */
	static String zipNames(byte[] zip) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				sb.append(e.getName()).append(' ');
			}
		}
		return sb.toString().trim();
	}

	static void write(String path, String text) throws Exception {
		PathUtils.getFilePath(path).getParentFile().mkdirs();
		Files.write(PathUtils.getFilePath(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void hardwareInfo() throws Exception {
		// The attachment sysinfo.txt must match this file's content byte for byte.
		write("/res/dmi/fullinfo", "Processor Information");
		assertEquals("Processor Information",
				new String(run(CommandType.SendHardwareInfo, null, null, CommandResultType.Ok).get("sysinfo.txt"), StandardCharsets.UTF_8));
	}

	@Test
	void lastJavaDump() throws Exception {
		// A JVM dump in the home is sent as dump_7.txt.
		write("/hs_err_pid42.log", "# A fatal error has been detected");
		assertTrue(new String(run(CommandType.SendJavaLogs, null, null, CommandResultType.Ok).get("dump_7.txt"),
				StandardCharsets.UTF_8).startsWith("# A fatal error"));
	}

	@Test
	void processList() throws Exception {
		String csv = new String(run(CommandType.SendProcessList, null, null, CommandResultType.Ok).get("processes.csv"),
				StandardCharsets.UTF_8);
		// The list is CSV with a pid;user;command header and includes this JVM's own pid.
		assertTrue(csv.startsWith("pid;user;command") && csv.contains(Long.toString(ProcessHandle.current().pid())));
	}

	@Test
	void networkStatisticsWhereVnstatIsPresent() throws Exception {
		String[] db = new java.io.File("/var/lib/vnstat").list();
		// Without a vnstat database on this machine the command must fail with Error; with one,
		// netstat_7.zip holds text output.
		if (db == null || db.length == 0) {
			run(CommandType.SendNetStat, null, null, CommandResultType.Error);
		} else {
			assertTrue(zipNames(run(CommandType.SendNetStat, null, null, CommandResultType.Ok).get("netstat_7.zip"))
					.contains(".txt"));
		}
	}

	@Test
	void allLogsForDateRange() throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600_000L);
		// The rotated log is named by yesterday's yyyy-MM-dd. With the range from yesterday to
		// today, it is zipped together with the current pay.log, add/app.log and conf.xml, in that
		// order.
		write("/log/pay.log." + new SimpleDateFormat("yyyy-MM-dd").format(yesterday), "yesterday");
		write("/log/pay.log", "today");
		write("/log/add/app.log", "app");
		write("/conf.xml", "<conf/>");
		byte[] zip = run(CommandType.SendAllLogs, df.format(yesterday), df.format(new Date()), CommandResultType.Ok)
				.get("logs_7.zip");
		assertEquals("pay.log." + new SimpleDateFormat("yyyy-MM-dd").format(yesterday) + " pay.log add/app.log conf.xml",
				zipNames(zip));
	}

	@Test
	void screenshotOfServiceMissingFromMenuIsRefusedOnce() throws Exception {
		// 999 is not a service in the menu, so the single result is BadParams and no mail is read.
		run(CommandType.SendServiceScreenshot, "999", null, CommandResultType.BadParams);
	}
}
