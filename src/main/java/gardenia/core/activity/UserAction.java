/*
 * Remembers the Timer.currentSec() value of the last update() and measures idle time from it; the
 * constructor stamps it, so a new instance starts with zero idle time.
 */
package gardenia.core.activity;

import gardenia.core.timer.Timer;

/**
 * Класс позволяет отслеживать события активности пользователя.
 *
 */
public class UserAction {

    private long lastAction;

    public UserAction() {
        update();
    }

    public final void update() {
        lastAction = Timer.currentSec();
    }

    public boolean isElapsed(int seconds) {
        return Timer.currentSec() - lastAction > seconds;
    }

    /**
     * Clamped at zero, e.g. a limit of 30 with 45 passed gives 0, not -15.
     */
    public int getRest(int seconds) {
        int result = seconds - (int) (Timer.currentSec() - lastAction);
        return result < 0 ? 0 : result;
    }

    public int getPassed() {
        return (int) (Timer.currentSec() - lastAction);
    }

}
