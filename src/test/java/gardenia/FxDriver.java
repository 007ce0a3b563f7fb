package gardenia;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Window;

/**
 * Finds nodes of the program's screens and runs calls on the FX thread, for the tests that drive
 * the running program.
 */
public class FxDriver {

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

}
