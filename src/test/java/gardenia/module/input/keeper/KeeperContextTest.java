/*
 * Starts the program on copies made in a JUnit temp folder, opens the menu item of service 401
 * directly, and drives the keeper screens by node id. The tests cover the timeout back to the
 * entry module, paying through the input module and stepping back, and two deposits, the second of
 * which is cancelled. The class has its own copy, lookup and click helpers, and until waits on a
 * condition and then sleeps 300 ms so the screen can settle. There is no @Order, but each test
 * ends by waiting for the entry module, so the next one starts from there.
 */
package gardenia.module.input.keeper;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.app.FxEnv;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.Module;
import gardenia.module.ModuleStore;

import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plfx.skin.Skin;
import ru.softlogic.input.model.field.selector.SelectorItem;

/**
 * The program started on a copy of home/ and of the server stand-in's folder; the menu item of
 * service 401 (provider type Keeper) opens the keeper plug-in stand-in, which is driven through
 * its screens as a person does.
 */
class KeeperContextTest {

	/**
	 * JUnit fills this static field once for the class and removes the folder after all the tests
	 * have run.
	 */
	@TempDir
	static Path dir;
	private static Path home;

	@BeforeAll
	static void startProgram() throws Exception {
		// user.dir is taken as the project folder that holds home and stubs/processing-server.
		Path main = Path.of(System.getProperty("user.dir"));
		copy(main.resolve("home"), dir.resolve("home"));
		copy(main.resolve("stubs/processing-server"), dir.resolve("stubs/processing-server"));
		home = dir.resolve("home");
		// A short keeper timeout, and the deposit's cancel dialog times out at once.
		Files.writeString(home.resolve("res/module/keeper/keeper.properties"), "timeout=3\n");
		// The leading newline puts the key on its own line even if the file does not end with one.
		Files.writeString(home.resolve("gui/skin/keeper/default/i18n/dlg_en.properties"),
				"\nmodule/payment/cash/cancel_continue.timeout=1\n", StandardOpenOption.APPEND);
		System.setProperty("app.home", home.toString());
		launchProgram();
		until(() -> isEntry(), 60);
	}

	@Test
	void timeoutGoesToThePlugIn() throws Exception {
		open();
		// The login field shows that the plug-in is on screen; no input follows, so the 3-second
		// keeper timeout has to end it.
		until(() -> ModuleStore.getModule() instanceof KeeperContext && node("#login") != null, 10);
		// onTimeOut of the plug-in leaves the keeper: the menu is back in the default skin.
		until(() -> isEntry(), 15);
		// The work skin must be back to "default" once the keeper has left.
		assertEquals("default", Skin.getWorkSkin());
	}

	@Test
	void paysAServiceThroughTheInputModule() throws Exception {
		login("ivanov");
		// Selects the list item whose value is "201".
		select("201");
		click("#pay");
		type("#id1", "12345678");
		click("#next");
		// The plug-in's AtmInputListener got onPay and shows what the input module collected.
		until(() -> node("#details") != null, 10);
		String details = fx(() -> ((TextField) node("#details")).getText());
		assertTrue(details.contains("1234-5678"), details);
		assertEquals("201", fx(() -> ((TextField) node("#service")).getText()));
		click("#prev"); // the plug-in has the input module edit the data again
		until(() -> node("#id1") != null, 10);
		// Back on the input module's first screen reaches the plug-in as onExit: it leaves.
		click("#prev");
		until(() -> isEntry(), 10);
	}

	@Test
	void depositsCashForTheLogin() throws Exception {
		login("petrov");
		click("#deposit");
		note(KeyCode.F3); // 100.00
		click("#next");
		until(() -> node("#amount") != null, 15);
		assertEquals("100.00", fx(() -> ((TextField) node("#amount")).getText()));
		// The server log must show the login sent as id1.
		String log = Files.readString(dir.resolve("stubs/processing-server/exchange.log"));
		assertTrue(log.contains("form={id1=petrov}"), log);

		click("#next");
		click("#deposit");
		note(KeyCode.F2); // 50.00, then exit; the dialog times out: cancelled, change as a PIN
		click("#exit");
		until(() -> isEntry(), 15);
		log = Files.readString(dir.resolve("stubs/processing-server/exchange.log"));
		// Only the last process entry is matched; (?s) lets .* span lines, and a numeric pinCode
		// must come before form={id1=petrov}.
		assertTrue(log.substring(log.lastIndexOf(" process Operation")).matches("(?s).*pinCode=\\d+.*form=\\{id1=petrov}.*"), log);
		assertTrue(Files.readString(home.resolve("data/print/printer.txt")).contains("PIN"));
	}

	private static void copy(Path from, Path to) throws Exception {
		// Files.walk returns a folder before its contents, so createDirectories runs before any
		// copy into that folder; the root itself has an empty relative path and is created too.
		try (Stream<Path> s = Files.walk(from, FileVisitOption.FOLLOW_LINKS)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				String rel = from.relativize(p).toString();
				// Any relative path beginning with "data" or "log", or ending in ".log", is
				// skipped, so the copy holds no earlier runtime files.
				if (rel.startsWith("data") || rel.startsWith("log") || rel.endsWith(".log")) {
					continue;
				}
				Path t = to.resolve(rel);
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static boolean isEntry() {
		Module m = ModuleStore.getModule();
		// A missing module counts as not being at the entry.
		return m != null && m.getType() == Module.ENTRY;
	}

	private static void open() throws Exception {
		fx(() -> {
			// The visitor walks the menu for the item with service id 401, and Launcher opens that
			// item on the FX thread.
			MenuByServiceIdVisitor v = new MenuByServiceIdVisitor((short) 401);
			MenuUtils.processMenu(v);
			Launcher.open(v.getMenuItem());
			return null;
		});
	}

	private static void login(String login) throws Exception {
		open();
		type("#login", login);
		click("#next");
		until(() -> node("#deposit") != null, 10);
	}

	private static void select(String value) throws Exception {
		fx(() -> {
			ListView<SelectorItem> list = (ListView<SelectorItem>) FxEnv.getPrimaryStage().getScene().getRoot().lookup(".list-view");
			// Every item whose value equals the argument is passed to the selection model; if none
			// matches, nothing is selected.
			list.getItems().stream().filter(i -> value.equals(i.getValue())).forEach(list.getSelectionModel()::select);
			return null;
		});
	}

	private static void type(String id, String text) throws Exception {
		until(() -> node(id) != null, 10);
		fx(() -> {
			((TextField) node(id)).setText(text);
			return null;
		});
	}

	private static void click(String id) throws Exception {
		// instanceof is false for null, so this waits for an enabled Button with that id to
		// appear.
		until(() -> node(id) instanceof Button && !node(id).isDisabled(), 10);
		fx(() -> {
			((Button) node(id)).fire();
			return null;
		});
	}

	private static void note(KeyCode key) throws Exception {
		// Waits for the cash screen's Next button so the key press reaches that screen.
		until(() -> node("#next") != null, 10);
		key(key);
	}

	private static Node node(String selector) {
		try {
			Callable<Node> lookup = () -> FxEnv.getPrimaryStage().getScene().getRoot().lookup(selector);
			// node also runs inside fx lambdas, so on the FX thread the lookup is called directly.
			// Any exception, such as no stage or scene yet, gives null and makes until keep
			// waiting.
			return Platform.isFxApplicationThread() ? lookup.call() : fx(lookup);
		} catch (Exception ex) {
			return null;
		}
	}

	private static void until(BooleanSupplier condition, int seconds) throws Exception {
		await(condition, seconds);
		// The extra 300 ms lets the screen finish changing before the next step looks up nodes.
		Thread.sleep(300);
	}
}
