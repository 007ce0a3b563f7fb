package gardenia.app.plt2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gardenia.core.activity.UserAction;
import gardenia.core.timer.TimerThread;
import gardenia.module.Intent;
import gardenia.module.Module;
import gardenia.module.ModuleStore;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

/**
 * A module left idle longer than its inactivity timeout is cancelled with a timeout exit, which
 * brings the terminal back to the entry point.
 */
class ReturnServiceTest {

    @Test
    void idleModuleReturnsToEntryPoint() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException ex) {
            // already started by another test
        }
        Thread timer = new Thread(new TimerThread(), "TimerThread");
        timer.setDaemon(true);
        timer.start();

        BlockingQueue<Integer> initiators = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> intents = new LinkedBlockingQueue<>();
        EntryPoint entryPoint = new EntryPoint() {
            @Override
            public void toInitialState(int initiator) {
                initiators.add(initiator);
            }

            @Override
            public void toPreviosState() {
            }
        };
        ModuleStore.setModule(new Module() {
            @Override
            public int getType() {
                return Module.INPUT;
            }

            @Override
            public int getInactivityTimeout() {
                return 2;
            }

            @Override
            public void cancel(Intent intent) {
                intents.add(intent.getType());
                intent.process();
            }

            @Override
            public BarcodeListener getBarcodeScannerListener() {
                return null;
            }
        });

        ReturnService service = new ReturnService(entryPoint, new UserAction());
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        try {
            scheduler.scheduleAtFixedRate(service, 0, 1, TimeUnit.SECONDS);
            Integer initiator = initiators.poll(10, TimeUnit.SECONDS);
            assertEquals(EntryPoint.INITIATOR_TIMEOUT, initiator);
            assertEquals(Intent.TIMEOUT, intents.poll());
            assertTrue(service.getUserAction().getPassed() < 2, "idle time restarts after the return");
        } finally {
            scheduler.shutdownNow();
            timer.interrupt();
        }
    }
}
