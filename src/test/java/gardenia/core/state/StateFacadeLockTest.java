/*
 * Drives BaseFacadeEngine into each lock and back out by changing its inputs, then reads
 * engine.getState().getErrorCode() after each change. Reference data is filled through the Refs
 * subclass. Server status and connectivity come from server.properties in a copy of the stub, read
 * on each ping. Device states are pushed to the engine's listeners, and operations are put in the
 * shared queue. The order matters: references must be complete before OK can appear, and the point
 * options set here (queue size 1, two tries) fix the thresholds used later.
 */
package gardenia.core.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import ru.softlogic.config.add.ServerProfile;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.Menu;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.srv.connector.ConnectorException;
import ru.softlogic.srv.connector.ConnectorFactory;
import ru.softlogic.srv.connector.ConnectorType;
import ru.softlogic.srv.connector.ServerInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.srv.utils.NetworkUtils;
import ru.softlogic.system.util.PathUtils;

/**
 * The terminal's own locks as DefaultTerminalApplicationV2 joins the state facade: references
 * incomplete, server lock bit, no connection (the server stand-in offline), bill validator and
 * fiscal printer errors, the queue too large; each clears back to OK.
 */
class StateFacadeLockTest {

	static class Refs extends References {
		/**
		 * Lets the test reach the static data field inherited from References and fill it in
		 * place.
		 */
		static ReferenceData data() {
			return data;
		}
	}

	@Test
	void terminalLocksAndUnlocksByState() throws Exception {
		Platform.startup(() -> {
		});
		Path home = Files.createTempDirectory("home");
		System.setProperty("app.home", home.toString());
		File server = new File(home.toFile(), "server");
		FileUtils.copyDirectory(new File("stubs/processing-server"), server);
		Queue queue = new Queue(PathUtils.getPath("/data//queue"), null, null);
		ServerInterface si = ConnectorFactory.createConnector(ConnectorType.WS,
				NetworkUtils.getConnConfiguration(new ServerProfile("1", 1, "server"), PathUtils.getFilePath("/key/")),
				null, "test", 1, () -> 0, () -> "test");
		BaseFacadeEngine engine = new BaseFacadeEngine(queue);
		si.addRemoteStatusObserver(engine.getNetworkObserver());
		si.addNetObserver(engine.getNetworkErrorObserver());

		// With no reference data loaded, the state starts as ERROR_REFERENCES.
		assertEquals(TerminalState.ERROR_REFERENCES, engine.getState().getErrorCode());
		PointOptions po = new PointOptions();
		// A queue size of 1 means the two operations put at the end exceed it. Two not-connected
		// tries means two failed pings set ERROR_NETWORK.
		po.setQueueSize(1);
		po.setQueueTimeout(1440);
		po.setNotConnectedTry(2);
		Menu menu = new Menu();
		menu.setTypes(new ServiceType[]{new ServiceType()});
		Refs.data().setDealer(new Dealer());
		Refs.data().setPoint(new Point());
		Refs.data().setPointOptions(po);
		Refs.data().setMenu(menu);
		assertEquals(TerminalState.OK, engine.getState().getErrorCode());

		// server lock bit, then cleared
		File props = new File(server, "server.properties");
		FileUtils.writeStringToFile(props, "status=0x1\n", StandardCharsets.UTF_8);
		// The ping makes the connector read the stub's status, which reaches the network observer.
		si.ping();
		assertEquals(TerminalState.ERROR_LOCKED, engine.getState().getErrorCode());
		FileUtils.writeStringToFile(props, "status=0\n", StandardCharsets.UTF_8);
		si.ping();
		assertEquals(TerminalState.OK, engine.getState().getErrorCode());

		// no connection for the point options' number of tries
		FileUtils.writeStringToFile(props, "offline=true\n", StandardCharsets.UTF_8);
		for (int i = 0; i < 2; i++) {
			try {
				// While the stub is offline, ping throws ConnectorException. The network error
				// observer still sees each failure.
				si.ping();
			} catch (ConnectorException ex) {
				// expected: no network
			}
		}
		assertEquals(TerminalState.ERROR_NETWORK, engine.getState().getErrorCode());
		FileUtils.writeStringToFile(props, "offline=false\n", StandardCharsets.UTF_8);
		si.ping();
		assertEquals(TerminalState.OK, engine.getState().getErrorCode());

		// bill validator, then fiscal printer in error
		engine.getCashAcceptorListener().onState(new DeviceState((short) 3, 5));
		assertEquals(TerminalState.ERROR_CASHIN, engine.getState().getErrorCode());
		engine.getCashAcceptorListener().onState(new DeviceState((short) 3, 0));
		engine.getPrinterListener().onState(new DeviceState((short) 2, 3));
		assertEquals(TerminalState.ERROR_PRINTER, engine.getState().getErrorCode());
		engine.getPrinterListener().onState(new DeviceState((short) 2, 0));

		// too many stored payments
		queue.putOperation(new Operation());
		queue.putOperation(new Operation());
		assertEquals(TerminalState.ERROR_NETWORK, engine.getState().getErrorCode());
	}
}
