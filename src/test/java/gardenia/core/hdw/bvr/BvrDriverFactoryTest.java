/*
 * Builds the cash-in system from a minimal conf.xml with an emulated bill validator, the way
 * start-up does, and checks that one note is credited. The steps run in a fixed order: read the
 * configuration, start JavaFX and create a Stage on the FX thread, wire the drivers with
 * createCashinSystem, and start the threads it collects in PaylogicResources. Then the test sets
 * the session item, enables a cash-in operation, fires F3 on the stage and waits for the validator
 * to settle before asserting. The threads and the scheduler are stopped in finally.
 */
package gardenia.core.hdw.bvr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gardenia.app.Configuration;
import gardenia.app.FxEnv;
import gardenia.app.PaylogicResources;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.hdw.bvr.oper.OperationFactory;
import gardenia.core.hdw.bvr.oper.SumLimits;
import gardenia.session.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import ru.softlogic.cash.Sum;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.storage.cash.StoreManager;
import ru.softlogic.system.util.PathUtils;

/**
 * The cash-in system as the start-up builds it from conf.xml: a note offered through the
 * emulator's DriverControl (F3 = note 2, 100 RUB) is credited to the keeper and the bill box.
 */
class BvrDriverFactoryTest {

	@Test
	void noteOfferedByDriverControlIsCredited() throws Exception {
		Path home = Files.createTempDirectory("bvr");
		System.setProperty("app.home", home.toString());
		File conf = home.resolve("conf.xml").toFile();
		// The emulator accepts notes 10, 50, 100 and 500. The class comment maps F3 to the 100 RUB
		// note.
		Files.write(conf.toPath(), ("<conf><bvr type=\"emul\" port=\"emul\">"
				+ "<option name=\"notes\" value=\"10,50,100,500\"/></bvr></conf>").getBytes(StandardCharsets.UTF_8));
		Configuration cnf = new Configuration(conf);
		cnf.read();

		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running in
			// this JVM. Catching it lets this test run in any order with the other FX tests.
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
			// started by another test
		}
		// A Stage has to be constructed on the FX thread. runLater runs the FutureTask there, and
		// get() blocks until the stage exists.
		FutureTask<Stage> st = new FutureTask<>(Stage::new);
		Platform.runLater(st);
		Stage stage = st.get();

		ClientInterface client = new ClientInterface(null, new Queue(PathUtils.getPath("/data//queue"), null, null));
		PaylogicResources resources = new PaylogicResources();
		ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		// The stage passed here is the one the F3 key event is fired on later.
		CashManager cm = BvrDriverFactory.createCashinSystem(cnf.getBvrConfiguration(), cnf.getCvrConfiguration(),
				stage, client, resources, scheduler);
		// The factory only collects its threads in resources. The test starts them, and the
		// finally block interrupts them.
		resources.getThreads().forEach(Thread::start);
		try {
			Service service = new Service();
			service.setInCurrency("RUB");
			service.setMinSum(new Sum(1000, "RUB"));
			service.setMaxSum(new Sum(100000, "RUB"));
			MenuItem item = new MenuItem();
			item.setService(service);
			Commission commission = new Commission();
			commission.setMin(new Sum(0, "RUB"));
			commission.setMax(new Sum(0, "RUB"));
			item.setCommission(commission);
			// The session's active item supplies the service limits and a zero commission, so the
			// whole note is credited.
			Session.setActiveItem(item);

			NewKeeper2 keeper = new NewKeeper2("RUB");
			Sum min = new Sum(1000, "RUB");
			// The limits run from 1000 to 100000 (10 to 1000 RUB), so a 100 RUB note (10000) falls
			// inside them.
			BaseCashInOperation op = OperationFactory.createDefaultOperation(keeper,
					new SumLimits(min, min, null, new Sum(100000, "RUB")), "test");
			cm.enable(op);

			// The key event is fired on the FX thread, and get() waits for it to be dispatched.
			// waitSafeState then waits until the validator has finished with the note.
			FutureTask<Void> press = new FutureTask<>(() -> Event.fireEvent(stage, new KeyEvent(KeyEvent.KEY_PRESSED,
					"", "", KeyCode.F3, false, false, false, false)), null);
			Platform.runLater(press);
			press.get();
			FxEnv.getBillValidator().waitSafeState();

			assertEquals(10000, keeper.getInSumTotal().getValue());
			// Summing the per-denomination counts of the first box in default store 3 must give
			// exactly one note.
			assertEquals(1, StoreManager.getDefaultStore((short) 3).getBoxes()[0].getCounts().values().stream()
					.mapToInt(Integer::intValue).sum());
		} finally {
			resources.getThreads().forEach(Thread::interrupt);
			scheduler.shutdownNow();
		}
	}
}
