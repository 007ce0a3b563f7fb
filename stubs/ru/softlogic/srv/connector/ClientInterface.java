// Stand-in for the maker's processing-server client library: what the terminal's parts give to the server.
package ru.softlogic.srv.connector;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.reference.service.Service;
import ru.softlogic.srv.api.cbc.ActivationResult;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.iface.NetworkDevice;
import ru.softlogic.srv.api.modem.ModemState;
import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;
import ru.softlogic.srv.api.oth.Demand;
import ru.softlogic.srv.api.oth.FindOperationResult;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.api.status.UpdateState;
import ru.softlogic.srv.api.verify.VerifyResult;
import ru.softlogic.srv.cash.Statistics;
import ru.softlogic.srv.connector.ws.stub.BoxStatus;
import ru.softlogic.srv.connector.ws.stub.CashTransfer;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;
import ru.softlogic.srv.queue.Queue;

/**
 * Packets go into the queue, which the queue agent sends later; questions that need an answer
 * now go straight to the server.
 */
public class ClientInterface {

	private final ServerInterface server;
	private final Queue queue;

	public ClientInterface(ServerInterface server, Queue queue) {
		this.server = server;
		this.queue = queue;
	}

	public Queue getQueue() {
		return queue;
	}

	// ---- queued

	/** Takes a device description or a command result. */
	public void send(Object packet) {
		if (packet instanceof DeviceInfoStub) {
			queue.putDeviceInfo((DeviceInfoStub) packet);
		} else if (packet instanceof CommandResult) {
			queue.putCommandResult((CommandResult) packet);
		} else {
			throw new IllegalArgumentException("Unknown packet: " + packet);
		}
	}

	public void sendEvent(Event... events) {
		queue.putEvents(events);
	}

	public void sendStatus(DeviceStatus status) {
		queue.putDeviceStatus(status);
	}

	public void sendSpace(int mib) {
		queue.setDiskSpace(mib);
	}

	public void sendUpdateState(UpdateState state) {
		queue.putUpdateState(state);
	}

	public void sendModemState(ModemState state) {
		queue.setModemState(state);
	}

	public void sendNetworkDevices(NetworkDevice[] devices) {
		queue.putNetworkDevices(devices);
	}

	public void sendNetworStatistics(NetworkStatistics statistics) {
		queue.putNetworkStatistics(statistics);
	}

	public void sendAdvStatistics(List<AdvStatistic> statistics) {
		queue.putAdvStatistics(statistics);
	}

	public void sendStatistics(Statistics statistics) {
		queue.putStatistics(statistics);
	}

	public void sendBoxStatus(BoxStatus status) {
		queue.putBoxStatus(status);
	}

	public void putTransfers(List<CashTransfer> transfers) {
		queue.putCashTransfers(transfers);
	}

	public void putOperation(Operation operation) {
		queue.putOperation(operation);
	}

	public void sendGroupOperation(GroupOperation operation) {
		queue.putGroupOperation(operation);
	}

	public void putDemand(Demand demand) {
		queue.putDemand(demand);
	}

	public void sendMoneyCollection(MoneyCollection collection) {
		queue.putMoneyCollection(collection);
	}

	// ---- answered now

	public Date ping() throws ConnectorException {
		return server.ping();
	}

	/**
	 * An operation processed offline (offline service, or nothing to pay online, as a cancel) goes
	 * to the queue when the server can't be reached; the queue agent sends it later.
	 */
	public ProcessingResult process(Operation operation) throws ConnectorException {
		try {
			return server.process(operation);
		} catch (ConnectorException ex) {
			if (operation.getService().getProcessingType() != ProcessingType.Offline
					&& !operation.getSumResult().getOut().isEmpty()) {
				throw ex;
			}
			queue.putOperation(operation);
			return new ProcessingResult(ProcessingResultType.Ok);
		}
	}

	public VerifyResult verify(Service service, Map<String, String> form) throws ConnectorException {
		return server.verify(service, form);
	}

	public Long getBalance(int userId) throws ConnectorException {
		return server.getBalance(userId);
	}

	public MoneyCollection[] getCollections() throws ConnectorException {
		return server.getCollections();
	}

	public FindOperationResult findOperation(short point, Integer checkNumber, String date, String account, int sum)
			throws ConnectorException {
		return server.findOperation(point, checkNumber, date, account, sum);
	}

	public Operation checkCopy(long idOperation, String pin) throws ConnectorException {
		return server.checkCopy(idOperation, pin);
	}

	public ActivationResult acivateCashBackCard(String pin, Sum sum, Sum allowed, int cbcId) throws ConnectorException {
		return server.acivateCashBackCard(pin, sum, allowed, cbcId);
	}

	/** An online request of an input scenario. */
	public Response<Data> request(RequestData data) throws ru.softlogic.input.model.advanced.actions.request.ConnectorException {
		try {
			return server.request(data);
		} catch (ConnectorException ex) {
			throw new ru.softlogic.input.model.advanced.actions.request.ConnectorException(ex.getMessage(), ex);
		}
	}
}
