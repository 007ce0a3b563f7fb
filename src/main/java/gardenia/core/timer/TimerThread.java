/*
 * Bumps the shared seconds counter, then sleeps a second, until interrupted. The catch restores
 * the interrupt flag.
 */
package gardenia.core.timer;

public class TimerThread implements Runnable {

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                TimerUpdated.update();
                Thread.sleep(1000);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
