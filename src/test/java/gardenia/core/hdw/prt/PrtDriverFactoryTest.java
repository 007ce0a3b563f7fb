/*
 * Builds the printer from a conf.xml that names an emulated POS printer writing to print/out.txt,
 * sends one CommonPrinterJob through the spooler, and checks the rendered text. The templates are
 * first copied from the project's home/res/templates into the temp home, because the job renders
 * from them. The spooler prints on the threads held in PaylogicResources, so the test polls for
 * the output file and interrupts those threads in finally.
 */
package gardenia.core.hdw.prt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.Configuration;
import gardenia.app.PaylogicResources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.system.util.PathUtils;

/**
 * The printer as the start-up builds it from conf.xml: the spooler prints a receipt that
 * CommonPrinterJob renders from the home's default template, into the emulator's file.
 */
class PrtDriverFactoryTest {

	@Test
	void spoolerPrintsReceiptFromTemplate() throws Exception {
		Path home = Files.createTempDirectory("prt");
		System.setProperty("app.home", home.toString());
		// The source path is relative, so the test has to run from the project root.
		FileUtils.copyDirectory(new File("home/res/templates"), home.resolve("res/templates").toFile());
		File conf = home.resolve("conf.xml").toFile();
		// The file option is relative. The test expects the output under the app home, at
		// home/print/out.txt.
		Files.write(conf.toPath(), ("<conf><prt class=\"pos\"><pos type=\"emul\" port=\"emul\">"
				+ "<option name=\"file\" value=\"print/out.txt\"/></pos></prt></conf>").getBytes(StandardCharsets.UTF_8));
		Configuration cnf = new Configuration(conf);
		cnf.read();

		PaylogicResources resources = new PaylogicResources();
		PrintSpooler spooler = PrtDriverFactory.createPrinter(cnf.getPrtConfiguration(),
				new ClientInterface(null, new Queue(PathUtils.getPath("/data//queue"), null, null)), resources);
		resources.getThreads().forEach(Thread::start);
		try {
			Service service = new Service();
			service.setName("Water");
			service.setPrintName("Water supply");
			Operation op = new Operation();
			op.setService(service);
			Sum s = new Sum(15000, "RUB");
			Sum zero = new Sum(0, "RUB");
			// The 15000 sum goes in the first, third and fourth slots, and zero goes in the
			// others.
			op.setSumResult(new SumResult(s, zero, s, s, zero, zero, null));
			// The ru_RU locale picks the Russian template text that the second assertion looks
			// for.
			spooler.print(new CommonPrinterJob(op, new HashMap<>(), new Locale("ru", "RU"), null, false, false));

			File out = home.resolve("print/out.txt").toFile();
			// The test polls for up to 50 × 100 ms = 5 s. If the file never appears,
			// readFileToString throws and the test fails.
			for (int i = 0; i < 50 && !out.exists(); i++)
				Thread.sleep(100);
			String text = FileUtils.readFileToString(out, StandardCharsets.UTF_8);
			// The print name, not the plain name Water, must reach the receipt. The full text is
			// passed as the failure message.
			assertTrue(text.contains("Water supply"), text);
			assertTrue(text.contains("Зачислено"), text);
		} finally {
			resources.getThreads().forEach(Thread::interrupt);
		}
	}
}
