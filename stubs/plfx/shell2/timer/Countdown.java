// Stand-in for the maker's screen framework: a screen timeout counted by the timer.
package plfx.shell2.timer;

import javafx.application.Platform;

/**
 * Тайм-аут окна: срабатывает в потоке JavaFX, когда прошло не меньше timeout секунд и с
 * показа, и с последнего действия пользователя; cancel() снимает его.
 */
public class Countdown implements TimerEntity {

	private final int timeout;
	private final Runnable onTimeout;
	private int count;
	private volatile boolean cancelled;

	public Countdown(int timeout, Runnable onTimeout) {
		this.timeout = timeout;
		this.onTimeout = onTimeout;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean process(int passed) {
		if (cancelled) {
			return true;
		}
		count++;
		if (count >= timeout && passed >= timeout) {
			Platform.runLater(() -> {
				if (!cancelled) {
					cancelled = true;
					onTimeout.run();
				}
			});
			return true;
		}
		return false;
	}
}
