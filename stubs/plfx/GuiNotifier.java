// Stand-in for the maker's screen framework: static facade over the installed error notifier.
package plfx;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Сообщения об ошибках и проблемах графического слоя. Статические методы передают их
 * установленному экземпляру; варианты "Once" передают один и тот же текст один раз, вариант
 * с периодом - не чаще раза за период по отметкам TimeMarker.
 */
public abstract class GuiNotifier {

	private static GuiNotifier instance;
	private static TimeMarker marker;
	private static final Set<String> sent = new HashSet<>();
	private static final Map<String, Long> marks = new HashMap<>();

	public static void init(GuiNotifier notifier, TimeMarker timeMarker) {
		instance = notifier;
		marker = timeMarker;
	}

	public static void notifyError(Throwable ex) {
		if (instance != null) {
			instance.onError(ex);
		} else {
			Options.GUI.error("Error", ex);
		}
	}

	public static void notifyError(String message) {
		if (instance != null) {
			instance.onError(message);
		} else {
			Options.GUI.error(message);
		}
	}

	/** Ошибка с тем же текстом передаётся не чаще раза за period секунд. */
	public static void notifyError(String message, int period) {
		long now = marker != null ? marker.getMark() : System.nanoTime() / 1000000000L;
		synchronized (marks) {
			Long last = marks.get(message);
			if (last != null && now - last < period) {
				return;
			}
			marks.put(message, now);
		}
		notifyError(message);
	}

	public static void notifyProblem(String message) {
		if (instance != null) {
			instance.onProblem(message);
		} else {
			Options.GUI.warn(message);
		}
	}

	public static void notifyErrorOnce(String message) {
		if (first(message)) {
			notifyError(message);
		}
	}

	public static void notifyProblemOnce(String message) {
		if (first(message)) {
			notifyProblem(message);
		}
	}

	private static boolean first(String message) {
		synchronized (sent) {
			if (!sent.add(String.valueOf(message))) {
				return false;
			}
			return true;
		}
	}

	public abstract void onError(Throwable ex);

	public abstract void onError(String message);

	public abstract void onProblem(String message);

	protected abstract void onRequestRestart(String cause);
}
