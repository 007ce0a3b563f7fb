/*
 * Starts the whole program against a temporary copy of home and of the processing-server
 * directory, then works the operator console through its buttons, tabs and lists the way an
 * operator would. The seven tests share one running program and run in their @Order sequence, each
 * starting where the last one left off: the console already open, boxes already filled or emptied,
 * and the printer and exchange logs already written. The tests check results in three places: the
 * active module in ModuleStore, box contents in StoreManager, and text appended to the printer
 * file or the server's exchange.log. The helpers status, login, click, select and text change the
 * server settings or find controls by walking every showing window through all.
 */
package gardenia.module.utility.console;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.col.CollectionRequest;
import gardenia.core.reboot.CauseIO;
import gardenia.core.reboot.SafeReboot;
import gardenia.module.ModuleStore;
import gardenia.module.entry.lock.LockModule;
import gardenia.module.entry.menu.MenuEngine;
import gardenia.module.utility.UtilityModuleFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.BoxNotFoundException;
import ru.softlogic.storage.cash.StoreManager;

/**
 * The operator's jobs in the program started as CoreFx starts it (temp copy of home/ with the bill
 * dispenser emulator on, and of the server stand-in), driven through the console's own controls.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleTest {

	/**
	 * The copy of the server directory; status rewrites its server.properties.
	 */
	static File server;
	/**
	 * The server's exchange.log, which tests search for messages the program sent.
	 */
	static File exchange;
	/**
	 * The printer output file inside the copied home, which tests search for printed receipts.
	 */
	static File printer;

	@BeforeAll
	static void start() throws Exception {
		// Everything runs under a fresh temp directory, so the repository's home and server files
		// are never changed.
		File root = Files.createTempDirectory("console").toFile();
		File home = new File(root, "home");
		// The paths are tested as relative "home/..." strings because the copy starts from new
		// File("home"), so the program starts without the stored data and logs of earlier runs.
		FileUtils.copyDirectory(new File("home"), home, f -> !f.getPath().startsWith("home" + File.separator + "data")
				&& !f.getPath().startsWith("home" + File.separator + "log"));
		File conf = new File(home, "conf.xml");
		// The attribute is removed rather than set. If conf.xml does not contain this exact text,
		// nothing changes.
		FileUtils.writeStringToFile(conf, FileUtils.readFileToString(conf, StandardCharsets.UTF_8)
				.replace("<bdm enable=\"false\"", "<bdm"), StandardCharsets.UTF_8);
		server = new File(root, "stubs/processing-server");
		FileUtils.copyDirectory(new File("stubs/processing-server"), server);
		// Old exchange.log and commands are deleted, so contains() checks only match traffic from
		// this run.
		FileUtils.deleteQuietly(new File(server, "exchange.log"));
		FileUtils.deleteQuietly(new File(server, "commands"));
		exchange = new File(server, "exchange.log");
		printer = new File(home, "data/print/printer.txt");
		// Set before launchProgram so the program reads the copied home.
		System.setProperty("app.home", home.getPath());
		launchProgram();
		// Setup finishes only when references are loaded (version above zero) and the menu module
		// is active.
		await(() -> References.getVersion() > 0 && ModuleStore.getModule() instanceof MenuEngine, 60);
	}

	@Test
	@Order(1)
	void lockScreenByStateOpensConsoleByPin() throws Exception {
		// Here status 9 leads to LockModule and status 0 back to MenuEngine. The test goes 9, 0, 9
		// to see both transitions work before the PIN is typed.
		status("status", "9");
		await(() -> ModuleStore.getModule() instanceof LockModule, 30);
		status("status", "0");
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 30);
		status("status", "9");
		await(() -> ModuleStore.getModule() instanceof LockModule, 30);
		// The four key presses go to the lock screen's keypad. On the right code, the Console
		// module opens.
		for (String k : new String[] {"5", "5", "5", "0"}) {
			click(k);
		}
		await(() -> ModuleStore.getModule() instanceof Console, 10);
		// The status is reset so later tests do not run on a locked program.
		status("status", "0");
	}

	@Test
	@Order(2)
	void loginByMd5OpensTabsOfAccessList() throws Exception {
		// The first login uses a wrong password and must show the error dialog, which has to be
		// closed before retrying.
		login("9999");
		text("Wrong login or password.");
		click("OK");
		login("1234");
		button("Test printer");
		// An enabled Note collection button shows that the logged-in operator was given the cash
		// rights.
		assertTrue(find(n -> n instanceof Button && "Note collection".equals(((Button) n).getText()) && !n.isDisabled()));
		await(() -> read(exchange).contains("ServiceMenuLogin, message=login=operator,fio=Test Operator"), 30);
	}

	@Test
	@Order(3)
	void cashTabCollectsRefillsAndEmpties() throws Exception {
		// Two notes with value 10000 in hundredths, 100.00 each, so the collection receipt must
		// show 200.00 RUB.
		StoreManager.getBox(CollectionRequest.DEFAULT_BILL_BOX).refill(
				Collections.singletonMap(new Denomination(3, 0, 10000, "RUB"), 2));
		click("Cash");
		click("Note collection");
		text("Collect Bill validator#0 #0 - Cashbox?");
		click("OK");
		await(() -> read(printer).contains("200.00 RUB"), 10);
		assertTrue(StoreManager.getBox(CollectionRequest.DEFAULT_BILL_BOX).isEmpty());
		// The dispenser box is picked by its Russian title as the program displays it.
		select("Диспенсер купюр");
		click("Refill");
		click("Add denomination");
		select("100.00 RUB");
		click("Add");
		click("Refill");
		// The refill is done when box 16,0 (the one cassetteEmpty reads) stops being empty.
		await(() -> !cassetteEmpty(), 10);
		click("Empty");
		text("The box is emptied.");
		click("OK");
		assertTrue(cassetteEmpty());
		click("Collect all");
		click("OK");
		await(() -> read(printer).contains("16:0:3"), 10);
		await(() -> read(exchange).contains("sendMoneyCollection MoneyCollection{id=1,")
				&& read(exchange).contains("type=1}"), 30);
	}

	@Test
	@Order(4)
	void collectionHistoryPrintsCopy() throws Exception {
		click("Collections");
		click("Request collections");
		TableView<?> t = fx(() -> (TableView<?>) first(n -> n instanceof TableView && !((TableView<?>) n).getItems().isEmpty()), 10);
		// Only text printed after this offset counts, so the receipt from the earlier collection
		// cannot satisfy the check.
		int before = read(printer).length();
		fx(() -> {
			// Selecting a row of the history table is what triggers printing the copy.
			t.getSelectionModel().select(0);
			return null;
		});
		await(() -> read(printer).length() > before && read(printer).substring(before).contains("ИНКАССАЦИЯ"), 10);
	}

	@Test
	@Order(5)
	void stackerRemovedCollectsByStrategy() throws Exception {
		click("Main");
		click("Close menu");
		await(() -> ModuleStore.getModule() instanceof MenuEngine, 10);
		// Filled after leaving the console, while the menu is active, so the F9 stacker-removed
		// flow has one 500.00 note to collect.
		StoreManager.getBox(CollectionRequest.DEFAULT_BILL_BOX).refill(
				Collections.singletonMap(new Denomination(5, 0, 50000, "RUB"), 1));
		key(KeyCode.F9);
		text("The stacker is removed.");
		click("Yes");
		await(() -> read(printer).contains("500.00 RUB x 1"), 10);
		text("Open the service menu?");
		click("Yes");
		await(() -> ModuleStore.getModule() instanceof Console, 10);
		await(() -> read(exchange).contains("CashUnit[5, 500.00 RUB"), 30);
		key(KeyCode.F12); // the stacker is back
	}

	@Test
	@Order(6)
	void logStatesAndQueueTabs() throws Exception {
		// The console was reopened from the stacker dialog, so the operator logs in again.
		login("1234");
		click("Log");
		fx(() -> first(n -> n instanceof TextArea && ((TextArea) n).getText().contains("[utility]")), 10);
		click("States");
		text("Чековый принтер | Emulator Printer emulator | OK");
		text("Terminal: Терминал работает");
		click("Queue");
		// Offline keeps the new operation in the queue, so it can be seen in the Queue tab before
		// it is sent.
		status("offline", "true");
		Operation op = new Operation();
		op.setDate(new Date());
		op.setViews(Collections.singletonMap("id1", "12345678"));
		Sum s = new Sum(10000, "RUB");
		// A sum of 10000 in hundredths is 100.00 RUB.
		op.setSumResult(new SumResult(s, new Sum(0, "RUB"), s, s, new Sum(0, "RUB"), new Sum(0, "RUB"), null));
		FxEnv.getConnector().getQueue().putOperation(op);
		fx(() -> first(n -> n instanceof ListView && ((ListView<?>) n).getItems().toString().contains("12345678")), 10);
		// Back online, the queue drains. The check waits for an enabled, empty list still in the
		// scene and for zero stored operations.
		status("offline", "false");
		fx(() -> first(n -> n instanceof ListView && !((ListView<?>) n).isDisabled()
				&& ((ListView<?>) n).getItems().isEmpty() && n.getParent() != null), 30);
		await(() -> FxEnv.getConnector().getQueue().getOperations().length == 0, 30);
	}

	@Test
	@Order(7)
	void mainTabDiagnosticsAndStop() throws Exception {
		click("Main");
		click("Test network");
		text("The server answers.");
		click("OK");
		click("Balance");
		text("Dealer balance: 12345");
		click("OK");
		click("Test printer");
		await(() -> read(printer).contains("ДИАГНОСТИКА ПРИНТЕРА"), 10);
		click("Test bill validator");
		key(KeyCode.F3);
		fx(() -> first(n -> n instanceof TextArea && ((TextArea) n).getText().contains("-> 100.00 RUB")
				&& ((TextArea) n).getText().contains("Returned")), 10);
		click("Close");
		click("Calibrate validator");
		// Four presses of + on the calibration screen; after that, the server log must show the
		// device status message.
		for (int i = 0; i < 4; i++) {
			click("+");
		}
		await(() -> read(exchange).contains("DeviceStatus{deviceClass=13, state=0"), 30);
		click("Screen keyboard");
		text("This feature is not supported.");
		click("OK");
		BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
		// The finalizator receives the code the program passes when shutting down. A queue lets
		// the test thread wait for it.
		SafeReboot.setFinalizator(codes::add);
		click("Close software");
		click("OK");
		// poll returns null after 30 seconds if nothing arrived, and then the assertion fails.
		assertEquals(15, codes.poll(30, TimeUnit.SECONDS));
		assertEquals(2, CauseIO.readRebootAction().getCause());
	}

	/**
	 * A missing box is turned into an AssertionError, so the method throws no checked exception
	 * and can be called inside await lambdas.
	 */
	static boolean cassetteEmpty() {
		try {
			return StoreManager.getBox(new BoxId((short) 16, 0)).isEmpty();
		} catch (BoxNotFoundException ex) {
			throw new AssertionError(ex);
		}
	}

	/** Sets a setting of the server stand-in and pings it. */
	static void status(String key, String value) throws Exception {
		// The whole properties file is read, one key is changed, and the file is written back, so
		// the other settings are kept.
		File f = new File(server, "server.properties");
		java.util.Properties p = new java.util.Properties();
		try (java.io.Reader r = Files.newBufferedReader(f.toPath())) {
			p.load(r);
		}
		p.setProperty(key, value);
		try (java.io.Writer w = Files.newBufferedWriter(f.toPath())) {
			p.store(w, null);
		}
		try {
			// The ping makes the program contact the server now instead of waiting. A failure is
			// expected while the server is set offline, so it is ignored.
			FxEnv.getConnector().ping();
		} catch (Exception ex) {
			// offline
		}
	}

	static void login(String password) throws Exception {
		// Opens the utility login screen only when the console is not already active.
		if (!(ModuleStore.getModule() instanceof Console)) {
			fx(() -> {
				UtilityModuleFactory.runQuietly(2);
				return null;
			});
		}
		fx(() -> {
			((TextField) first(n -> "login".equals(n.getId()))).setText("operator");
			((TextField) first(n -> "password".equals(n.getId()))).setText(password);
			return true;
		}, 10);
		// Submits the form through the button whose id is next.
		click("next");
	}

	/** Fires the topmost enabled button whose text or id is given, or selects the tab of that title. */
	static void click(String name) throws Exception {
		fx(() -> {
			// Buttons come back in window order, then depth-first order within each window.
			List<Node> b = all(n -> n instanceof Button && !n.isDisabled()
					&& (name.equals(n.getId()) || name.equals(((Button) n).getText())));
			if (!b.isEmpty()) {
				((Button) b.get(b.size() - 1)).fire();
				return true;
			}
			// Tabs are tried only when no button matched. Disabled tabs are skipped.
			for (Node n : all(n -> n instanceof TabPane)) {
				for (Tab t : ((TabPane) n).getTabs()) {
					if (name.equals(t.getText()) && !t.isDisable()) {
						((TabPane) n).getSelectionModel().select(t);
						return true;
					}
				}
			}
			// No button or tab matched.
			return null;
		}, 10);
	}

	/** Selects the item of a console selector by its title. */
	static void select(String title) throws Exception {
		fx(() -> {
			@SuppressWarnings("unchecked")
			ListView<Object> l = (ListView<Object>) first(n -> n instanceof ListView
					&& ((ListView<?>) n).getItems().stream().anyMatch(i -> title.equals(i.toString())));
			// get() cannot fail here because the ListView was chosen by the same title test.
			l.getSelectionModel().select(l.getItems().stream().filter(i -> title.equals(i.toString())).findFirst().get());
			return l;
		}, 10);
	}

	static void text(String part) throws Exception {
		// Labeled covers labels and buttons. Controls whose text is null are skipped.
		fx(() -> first(n -> n instanceof Labeled && ((Labeled) n).getText() != null
				&& ((Labeled) n).getText().contains(part)), 10);
	}

	static List<Node> all(Predicate<Node> p) {
		List<Node> res = new java.util.ArrayList<>();
		for (javafx.stage.Window w : javafx.stage.Window.getWindows()) {
			// Windows that are hidden or have no scene are skipped.
			if (w.isShowing() && w.getScene() != null) {
				all(w.getScene().getRoot(), p, res);
			}
		}
		return res;
	}

	static void all(Node node, Predicate<Node> p, List<Node> res) {
		// An invisible node is skipped together with all its children, so controls on hidden panes
		// never match.
		if (!node.isVisible()) {
			return;
		}
		// A node is tested before its children, so parents come before their descendants in res.
		if (p.test(node)) {
			res.add(node);
		}
		if (node instanceof Parent) {
			for (Node c : ((Parent) node).getChildrenUnmodifiable()) {
				all(c, p, res);
			}
		}
	}
}
