package gardenia;

import gardenia.app.CoreFx;
import gardenia.app.DefaultTerminalApplicationV2;
import gardenia.app.FxEnv;
import gardenia.module.Intent;
import gardenia.module.Module;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.PropertyConfigurator;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.input.model.advanced.configuration.RuntimeConfiguration;
import ru.softlogic.input.model.advanced.configuration.SoftwareType;
import ru.softlogic.system.util.PathUtils;

/**
 * Starts the program, finds nodes of its screens and runs calls on the FX thread, for the tests
 * that drive the running program.
 */
public class FxDriver {

	/**
	 * A temp copy of home/ without its run-time data and logs, and of the server stand-in beside it
	 * without its exchange log; returns the copy's home.
	 */
	public static File copyProgram(String prefix) throws Exception {
		File root = Files.createTempDirectory(prefix).toFile();
		File home = new File(root, "home");
		FileUtils.copyDirectory(new File("home"), home, f -> !f.getName().equals("data") && !f.getName().equals("log"));
		FileUtils.copyDirectory(new File("stubs/processing-server"), new File(root, "stubs/processing-server"),
				f -> !f.getName().equals("exchange.log"));
		return home;
	}

	/**
	 * CoreFx.start on the home of app.home, without its command port. The tests read the skin's
	 * English texts: the point's language in the server copy beside the home becomes English.
	 */
	public static void launchProgram() throws Exception {
		File refs = new File(PathUtils.getAppHome(), "../stubs/processing-server/references.xml");
		if (refs.isFile()) {
			FileUtils.writeStringToFile(refs, read(refs).replace("\"language\"><string>ru<", "\"language\"><string>en<"),
					StandardCharsets.UTF_8);
		}
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException ex) {
			// already started
		}
		fx(() -> {
			RuntimeConfiguration rc = RuntimeConfiguration.getInstance();
			rc.setSoftwareType(SoftwareType.Terminal);
			rc.setHomePath(PathUtils.getAppHome());
			rc.setBinPath(PathUtils.getFilePath("/bin/"));
			rc.setDsPath(PathUtils.getFilePath("/res/module/input/ds/"));
			PropertyConfigurator.configure(CoreFx.class.getResource("/gardenia/log4j.properties"));
			new DefaultTerminalApplicationV2().start(new Stage());
			return null;
		});
	}

	/** Fires the first enabled button whose text or id is given. */
	public static void click(String name) throws Exception {
		fx(() -> {
			((Button) first(n -> n instanceof Button && !n.isDisabled()
					&& (name.equals(((Button) n).getText()) || name.equals(n.getId())))).fire();
			return name;
		}, 20);
	}

	/** Waits for an enabled button with the text. */
	public static void button(String text) throws Exception {
		fx(() -> first(n -> n instanceof Button && !n.isDisabled() && text.equals(((Button) n).getText())), 20);
	}

	/** Waits for a label containing the part. */
	public static void label(String part) throws Exception {
		fx(() -> first(n -> n instanceof Label && ((Label) n).getText() != null && ((Label) n).getText().contains(part)), 20);
	}

	/** Types the value into the text field of the id. */
	public static void text(String id, String value) throws Exception {
		fx(() -> {
			TextField tf = (TextField) first(n -> n instanceof TextField && id.equals(n.getId()));
			tf.setText(value);
			return tf;
		}, 20);
	}

	public static void key(KeyCode code) throws Exception {
		key(code, false);
	}

	/** Presses the key on the main window and gives the program 300 ms to take it. */
	public static void key(KeyCode code, boolean ctrl) throws Exception {
		fx(() -> {
			Event.fireEvent(FxEnv.getPrimaryStage(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, ctrl, false, false));
			return null;
		});
		Thread.sleep(300);
	}

	public static boolean find(Predicate<Node> p) throws Exception {
		return fx(() -> first(p) != null);
	}

	public static Node first(Predicate<Node> p) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w.getScene() != null) {
				Node n = first(w.getScene().getRoot(), p);
				if (n != null) {
					return n;
				}
			}
		}
		return null;
	}

	public static Node first(Node node, Predicate<Node> p) {
		if (!node.isVisible()) {
			return null;
		}
		if (p.test(node)) {
			return node;
		}
		if (node instanceof Parent) {
			for (Node c : ((Parent) node).getChildrenUnmodifiable()) {
				Node n = first(c, p);
				if (n != null) {
					return n;
				}
			}
		}
		return null;
	}

	public static <T> T fx(Callable<T> call) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(call.call());
			} catch (Throwable ex) {
				f.completeExceptionally(ex);
			}
		});
		return f.get(60, TimeUnit.SECONDS);
	}

	/** Repeats the call on the FX thread until it returns non-null without throwing. */
	public static <T> T fx(Callable<T> call, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			try {
				T t = fx(call);
				if (t != null) {
					return t;
				}
			} catch (Exception ex) {
				if (System.currentTimeMillis() > end) {
					throw ex;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not found in " + seconds + " s");
			}
			Thread.sleep(200);
		}
	}

	public static void await(BooleanSupplier cond) throws Exception {
		await(cond, 60);
	}

	public static void await(BooleanSupplier cond, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + seconds + " s");
			}
			Thread.sleep(200);
		}
	}

	/** The file's text, or "" while it is missing or unreadable. */
	public static String read(File f) {
		try {
			return f.isFile() ? FileUtils.readFileToString(f, StandardCharsets.UTF_8) : "";
		} catch (Exception ex) {
			return "";
		}
	}

	public static String read(File dir, String name) {
		return read(new File(dir, name));
	}

	/** An idle entry module (the main menu, no timeout): a safe reboot does not wait for it. */
	public static Module idleModule() {
		return new Module() {
			public int getType() {
				return Module.ENTRY;
			}
			public int getInactivityTimeout() {
				return 0;
			}
			public void cancel(Intent intent) {
			}
			public BarcodeListener getBarcodeScannerListener() {
				return null;
			}
		};
	}

}
