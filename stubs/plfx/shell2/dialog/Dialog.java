// Stand-in for the maker's screen framework: static entry for showing dialogs.
package plfx.shell2.dialog;

import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

import plfx.screen.popup.dialog.DialogDescriptor;

/** Показ диалогов по id из файла диалогов темы или по описанию. */
public final class Dialog {

	private static BaseDialogModule module;

	private Dialog() {
	}

	public static void setModule(BaseDialogModule module) {
		Dialog.module = module;
	}

	public static void show(String id) {
		show(id, null);
	}

	public static void show(String id, DialogListener listener) {
		onFx(() -> module.show(id, listener));
	}

	public static void show(DialogDescriptor descriptor, DialogListener listener) {
		onFx(() -> module.show(descriptor, listener));
	}

	/** Показать диалог и дождаться нажатия; возвращает номер действия, -1 - тайм-аут. */
	public static int showAndWait(String id) {
		int[] result = {-1};
		if (Platform.isFxApplicationThread()) {
			Object key = new Object();
			if (module.show(id, a -> {
				result[0] = a;
				Platform.exitNestedEventLoop(key, null);
			})) {
				Platform.enterNestedEventLoop(key);
			}
		} else {
			CountDownLatch latch = new CountDownLatch(1);
			Platform.runLater(() -> {
				if (!module.show(id, a -> {
					result[0] = a;
					latch.countDown();
				})) {
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		return result[0];
	}

	private static void onFx(Runnable r) {
		if (Platform.isFxApplicationThread()) {
			r.run();
		} else {
			Platform.runLater(r);
		}
	}
}
