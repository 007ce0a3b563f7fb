/*
 * Drives one running copy of the program end to end, in test order: the menu built from the
 * references, a water payment, cancellations, an idle timeout, and then a restart that settles an
 * unfinished payment. start copies home/ and the stub server into a temp root, points app.home at
 * the copy and launches the program in this JVM. Every test after the first starts on the menu and
 * waits until it is back there, so the tests share the one running program, its exchange log and
 * its printer file. The last test copies that home, data included, and runs the copy in child
 * JVMs.
 */
package gardenia.app;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.module.TimeoutManager;
import gardenia.module.entry.menu.MenuEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.softlogic.reference.References;

/**
 * The program started as CoreFx starts it, in a temp copy of home/ and of the server stand-in,
 * driven through its own screens (controls found by id or text), the bill validator keys and its
 * command port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

	/**
	 * Temp directory holding the copied home and stubs; copy compares its argument with this field
	 * to tell the first copy from the restart copy.
	 */
	static File root;
	static File home;
	static File exchange;
	static File printer;

	/** Starts CoreFx in another JVM (JavaFX on the class path needs a main outside Application). */
	public static class Main {
		public static void main(String[] args) {
			Application.launch(CoreFx.class, args);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		root = Files.createTempDirectory("start").toFile();
		home = copy(root);
		// Request log of the copied stub server; tests read its last line holding " process ".
		exchange = new File(root, "stubs/processing-server/exchange.log");
		// Receipt output read back: the whole file for the water receipt, and its last PIN line
		// for money given as change.
		printer = new File(home, "data/print/printer.txt");
		// dialogs left unanswered close sooner than the skin's 30 s
		FileUtils.writeStringToFile(new File(home, "gui/skin/default/i18n/dlg_en.properties"),
				"\nmodule/payment/cash/cancel_continue.timeout=2\nmodule/ending/cancel_pin.timeout=2\n"
						+ "module/ending/cancel_timeout.timeout=2\n", StandardCharsets.UTF_8, true);
		// Set before the launch so the program runs on the copy, not on the home/ in the working
		// directory.
		System.setProperty("app.home", home.getPath());
		// CoreFx.start without its command port, which the restarted copy below takes
		launchProgram();
	}

	/** home/ and the server stand-in copied under dir, without run-time data. */
	static File copy(File dir) throws Exception {
		File h = new File(dir, "home");
		// When dir is root (the call from start), the copy comes from the working directory's
		// home/ and skips both log and data. A later copy comes from the running copy and skips
		// only log, so data/keeper.obj goes along.
		File src = new File(root == dir ? "home" : home.getPath());
		// The filter looks only at entries directly under src; nested folders named log or data
		// are copied.
		FileUtils.copyDirectory(src, h, f -> !(f.getParentFile().equals(src)
				&& (f.getName().equals("log") || root == dir && f.getName().equals("data"))));
		File server = new File(dir, "stubs/processing-server");
		FileUtils.copyDirectory(new File(root == dir ? "stubs/processing-server" : root + "/stubs/processing-server"), server);
		// The new stub server starts with no exchange log and no commands.
		FileUtils.deleteQuietly(new File(server, "exchange.log"));
		FileUtils.deleteQuietly(new File(server, "commands"));
		return h;
	}

	@Test
	@Order(1)
	void menuFromReferences() throws Exception {
		// The screens can be driven only after the references have loaded and the menu is shown.
		await(() -> References.getVersion() > 0 && ModuleStore.getModule() instanceof MenuEngine, 60);
		assertTrue(new File(home, "data/references.pst").isFile());
		assertTrue(FileUtils.readFileToString(new File(home, "log/add/network.log"), StandardCharsets.UTF_8)
				.contains("Try to save references"));
		for (String group : new String[] {"Mobile", "Utilities", "Cards", "Services"}) {
			button(group);
		}
		click("Cards");
		button("Card balance");
		click("2");
		button("Get a card");
		// Back leaves Cards; on the top level the Cards entry "Get a card" must be gone.
		click("Back");
		button("Mobile");
		assertFalse(find(n -> n instanceof Button && "Get a card".equals(((Button) n).getText())));
	}

	@Test
	@Order(2)
	void payWater() throws Exception {
		toSumScreen();
		label("Commission: 10.00 RUB");
		key(KeyCode.F3);
		label("Inserted: 100.00 RUB");
		click("next");
		label("Thank you! The payment is accepted.");
		click("OK");
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 10);
		String op = last(exchange, " process ");
		// Amounts are in kopecks: commission 1000 is the 10.00 shown and out 9000 is 90.00, which
		// together make the 100.00 inserted with F3.
		assertTrue(op.contains("id1=12345678") && op.contains("commission=Sum{value=1000,")
				&& op.contains("out=Sum{value=9000,"), op);
		String receipt = FileUtils.readFileToString(printer, StandardCharsets.UTF_8);
		// The account 12345678 is printed grouped as 1234-5678.
		assertTrue(receipt.contains("1234-5678") && receipt.contains("Комиссия: 10.00 RUB"), receipt);
	}

	@Test
	@Order(3)
	void exitWithNotes() throws Exception {
		toSumScreen();
		key(KeyCode.F3);
		label("Inserted: 100.00 RUB");
		click("exit");
		click("Cancel the payment");
		label("The payment is cancelled");
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 10);
		String op = last(exchange, " process ");
		// Cancelling returns the whole 100.00 (10000) as change, issued on a PIN whose printed
		// line carries the sum.
		assertTrue(op.contains("pinCode=") && op.contains("change=Sum{value=10000,"), op);
		assertTrue(last(printer, "PIN").contains("(100.00 RUB)"));
		// server unreachable: "No" to the retry puts the notes on a PIN, the cancel is queued
		File props = new File(root, "stubs/processing-server/server.properties");
		// The original settings are kept so the server can be put back online after this payment.
		String settings = read(props);
		FileUtils.writeStringToFile(props, settings.replace("offline=false", "offline=true"), StandardCharsets.UTF_8);
		toSumScreen();
		key(KeyCode.F3);
		label("Inserted: 100.00 RUB");
		click("next");
		click("No");
		label("The money 100.00 RUB is on PIN");
		// Restored before the wait so that later tests reach the server again.
		FileUtils.writeStringToFile(props, settings, StandardCharsets.UTF_8);
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 10);
	}

	@Test
	@Order(4)
	void idleReturnsToMenu() throws Exception {
		TimeoutManager before = TimeoutManager.getInstance();
		// Payment screens now time out after 3 while every other module keeps its old timeout; the
		// old manager is put back at the end.
		TimeoutManager.setInstance(new TimeoutManager() {
			@Override
			public int getTimeout(int moduleType) {
				return moduleType == Module.PAYMENT ? 3 : before.getTimeout(moduleType);
			}
		});
		toSumScreen();
		key(KeyCode.F1);
		// F1 inserts 10.00 here, where F3 inserts 100.00.
		label("Inserted: 10.00 RUB");
		click("Go on");
		// With no further input, the payment timeout must bring the menu back and give the 10.00
		// (1000) as change on a PIN.
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 30);
		assertTrue(last(printer, "PIN").contains("(10.00 RUB)"));
		assertTrue(last(exchange, " process ").contains("change=Sum{value=1000,"));
		TimeoutManager.setInstance(before);
	}

	@Test
	@Order(5)
	void restartSettlesUnfinishedPaymentAndStops() throws Exception {
		toSumScreen();
		key(KeyCode.F3);
		label("Inserted: 100.00 RUB");
		// With 100.00 inserted and the payment unfinished, the running home is copied, data
		// included.
		File root2 = Files.createTempDirectory("restart").toFile();
		File home2 = copy(root2);
		assertTrue(new File(home2, "data/keeper.obj").isFile());

		Process first = child(home2);
		File payLog = new File(home2, "log/pay.log");
		// The first child settles the copied payment by cancelling its change operation and then
		// reports that it is running.
		await(() -> payLog.isFile() && read(payLog).contains("Canceling change operation"), 90);
		await(() -> read(new File(home2, "log/add/start.log")).contains("The application is running"), 60);

		Process second = child(home2);
		// A second child on the same home, started while the first runs, ends by itself with exit
		// code 15.
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		assertEquals(15, second.exitValue());

		PrintStream out = System.out;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		// System.out is swapped to catch what Core.main prints, and the finally block restores it
		// even if a call throws.
		System.setOut(new PrintStream(usage, true, "UTF-8"));
		try {
			Core.main(new String[0]);
			// The shutdown command stops the first child, which must also exit with 15.
			Core.main(new String[] {"shutdown"});
		} finally {
			System.setOut(out);
		}
		assertTrue(usage.toString("UTF-8").contains("shutdown"));
		assertTrue(first.waitFor(60, TimeUnit.SECONDS));
		assertEquals(15, first.exitValue());
	}

	/**
	 * Starts CoreFx through Main in a new JVM that uses this JRE and class path, with app.home set
	 * to home. Its working directory is home, and its stdout and stderr are merged into a fresh
	 * child*.log beside home.
	 */
	static Process child(File home) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Dapp.home=" + home.getPath());
		cmd.add(Main.class.getName());
		return new ProcessBuilder(cmd).directory(home).redirectErrorStream(true)
				.redirectOutput(File.createTempFile("child", ".log", home.getParentFile())).start();
	}

	/**
	 * Goes from the menu to the water sum screen for account 12345678; the "Minimum:" label shows
	 * that screen is up.
	 */
	static void toSumScreen() throws Exception {
		click("Utilities");
		click("Water");
		text("id1", "12345678");
		click("next");
		label("Minimum:");
	}

	/**
	 * Returns the text from the last occurrence of part to the end of its line, or "" when part is
	 * absent. For "a process 1\nb process 2\n" and " process " it gives " process 2". If no
	 * newline follows, indexOf gives -1, Math.max keeps i, and the result is "".
	 */
	static String last(File f, String part) {
		String s = read(f);
		int i = s.lastIndexOf(part);
		return i < 0 ? "" : s.substring(i, Math.max(i, s.indexOf('\n', i)));
	}
}
