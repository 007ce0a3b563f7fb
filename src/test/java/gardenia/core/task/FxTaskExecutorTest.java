/*
 * Starts JavaFX and builds a shell on the FX thread. FxTaskExecutor then runs on a daemon thread
 * and is installed as Task's executor. An anonymous Task with the common wait id polls for the
 * wait screen's #wait-text node from inside execute. Its onResult records whether it runs on the
 * FX thread and completes the future the test waits on. The test then checks the result, that the
 * wait screen was seen, and that the node is gone afterwards.
 */
package gardenia.core.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import plfx.screen.ScreenFactory;
import plfx.shell.Shell;
import plfx.shell2.wait.BaseWaitModule;

/**
 * A task runs on the executor thread behind the wait screen, and its result is handled on the FX
 * thread after the wait screen has closed.
 */
class FxTaskExecutorTest {

    private static Shell shell;

    @BeforeAll
    static void startFx() throws Exception {
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running.
            // Catching it lets this class run after other FX tests.
            Platform.startup(() -> { });
        } catch (IllegalStateException ex) {
            // already started by another test
        }
        shell = onFx(ScreenFactory::createShell);
    }

    /**
     * Runs the callable on the FX thread and blocks for up to 10 s. If the FX thread is stuck, get
     * throws TimeoutException.
     */
    private static <T> T onFx(java.util.concurrent.Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        Platform.runLater(f);
        return f.get(10, TimeUnit.SECONDS);
    }

    private static Object waitText() throws Exception {
        // lookup returns null when no node has this id, so a non-null result means the wait screen
        // is showing.
        return onFx(() -> shell.getPane().lookup("#wait-text"));
    }

    @Test
    void resultArrivesOnFxThreadAfterWaitScreen() throws Exception {
        FxTaskExecutor executor = new FxTaskExecutor(new BaseWaitModule(shell, null));
        Thread thread = new Thread(executor, "TaskThread");
        // The thread is a daemon, so the executor loop does not keep the JVM alive after the tests
        // finish.
        thread.setDaemon(true);
        thread.start();
        Task.setExecutor(executor);

        CompletableFuture<String> result = new CompletableFuture<>();
        // One-element arrays let the anonymous Task record flags that the test method reads
        // afterwards.
        boolean[] waitShown = new boolean[1];
        boolean[] onFxThread = new boolean[1];
        new Task<String>() {
            @Override
            protected String getWaitId() {
                return COMMON_WAIT;
            }

            @Override
            protected String execute() throws Exception {
                // Polls up to 50 times, 100 ms apart. "done" is returned either way, and the
                // assertion on waitShown catches a missing screen.
                for (int i = 0; i < 50 && !waitShown[0]; i++) {
                    waitShown[0] = waitText() != null;
                    Thread.sleep(100);
                }
                return "done";
            }

            @Override
            protected void onResult(String r) {
                onFxThread[0] = Platform.isFxApplicationThread();
                result.complete(r);
            }

            @Override
            protected void onError(Exception ex) {
                result.completeExceptionally(ex);
            }
        }.process();

        assertEquals("done", result.get(10, TimeUnit.SECONDS));
        assertTrue(waitShown[0], "wait screen shown while the task runs");
        assertTrue(onFxThread[0], "result handled on the FX thread");
        // After the result has been handled, the wait node must be gone.
        assertNull(waitText(), "wait screen closed");
    }
}
