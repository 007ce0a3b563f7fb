// Stand-in for the maker's processing-server client library: persistent queue of packets waiting for the server.
package ru.softlogic.srv.queue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.srv.api.card.SaleConfirm;
import ru.softlogic.srv.api.cbc.CbcStatus;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.iface.NetworkDevice;
import ru.softlogic.srv.api.modem.ModemState;
import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.api.oth.Demand;
import ru.softlogic.srv.api.oth.JammInfo;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.srv.api.security.EnvRiskFactors;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.api.status.UpdateState;
import ru.softlogic.srv.cash.Statistics;
import ru.softlogic.srv.connector.FinancialObserver;
import ru.softlogic.srv.connector.ws.stub.BoxAmount;
import ru.softlogic.srv.connector.ws.stub.BoxInfo;
import ru.softlogic.srv.connector.ws.stub.BoxStatus;
import ru.softlogic.srv.connector.ws.stub.CashTransfer;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;
import ru.softlogic.srv.queue.utils.ObjectReadWriteStream;

/**
 * One file per section in the queue folder, each holding the section's pending packets with the
 * time they were put. The key store is not used: the files are written plain.
 */
public class Queue {

	private static final String OPERATIONS = "operations";
	private static final String GROUPS = "group-operations";

	private final File dir;
	private final Logger log;
	private final Map<String, List<Entry>> sections = new HashMap<>();
	private final List<FinancialObserver> observers = new CopyOnWriteArrayList<>();
	private volatile boolean diskError;

	private static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		final long time = System.currentTimeMillis();
		final Object value;

		Entry(Object value) {
			this.value = value;
		}
	}

	public Queue(String path, KeyStore keyStore, Logger log) {
		this.dir = new File(path);
		this.log = log != null ? log : Logger.getLogger(Queue.class);
		dir.mkdirs();
	}

	@SuppressWarnings("unchecked")
	private List<Entry> section(String name) {
		return sections.computeIfAbsent(name, n -> {
			try {
				return new ArrayList<>((List<Entry>) new ObjectReadWriteStream(file(n)).readObject());
			} catch (FileNotFoundException ex) {
				return new ArrayList<>();
			} catch (IOException | ClassNotFoundException | ClassCastException ex) {
				log.error("Queue section " + n + " is unreadable, starts empty", ex);
				return new ArrayList<>();
			}
		});
	}

	private String file(String name) {
		return new File(dir, name + ".obj").getPath();
	}

	private void save(String name) {
		try {
			new ObjectReadWriteStream(file(name)).writeObject(new ArrayList<>(section(name)));
			diskError = false;
		} catch (IOException ex) {
			diskError = true;
			log.error("Cannot write queue section " + name, ex);
		}
		if (OPERATIONS.equals(name) || GROUPS.equals(name)) {
			int size = section(OPERATIONS).size() + section(GROUPS).size();
			observers.forEach(o -> o.update(size));
		}
	}

	private synchronized void put(String name, Object... values) {
		for (Object v : values) {
			section(name).add(new Entry(v));
		}
		save(name);
	}

	@SuppressWarnings("unchecked")
	private synchronized <T> T[] get(String name, Class<T> type) {
		List<Entry> l = section(name);
		T[] res = (T[]) Array.newInstance(type, l.size());
		for (int i = 0; i < res.length; i++) {
			res[i] = (T) l.get(i).value;
		}
		return res;
	}

	private synchronized void delete(String name, Object... values) {
		List<Object> gone = Arrays.asList(values);
		section(name).removeIf(e -> gone.stream().anyMatch(v -> v == e.value || v.equals(e.value)));
		save(name);
	}

	private synchronized Object single(String name) {
		List<Entry> l = section(name);
		return l.isEmpty() ? null : l.get(l.size() - 1).value;
	}

	private synchronized void setSingle(String name, Object value) {
		section(name).clear();
		if (value != null) {
			section(name).add(new Entry(value));
		}
		save(name);
	}

	// ---- state

	/** The new observer is told the current size at once. */
	public synchronized void addFinancialObserver(FinancialObserver o) {
		observers.add(o);
		o.update(section(OPERATIONS).size() + section(GROUPS).size());
	}

	public void removeFinancialObserver(FinancialObserver o) {
		observers.remove(o);
	}

	/** @param timeout the scan period of the sender, seconds; not needed here */
	public synchronized QueueStatus getStatus(int timeout) {
		long oldest = System.currentTimeMillis();
		for (String s : new String[] {OPERATIONS, GROUPS}) {
			for (Entry e : section(s)) {
				oldest = Math.min(oldest, e.time);
			}
		}
		return new QueueStatus(section(OPERATIONS).size() + section(GROUPS).size(),
				(int) ((System.currentTimeMillis() - oldest) / 60_000L), diskError);
	}

	public void onFraudDetect() {
		log.info("Fraud detected; pending operations: " + section(OPERATIONS).size());
	}

	public void close() {
		log.info("Queue closed");
	}

	// ---- sections

	public void putOperation(Operation o) {
		put(OPERATIONS, o);
	}

	public Operation[] getOperations() {
		return get(OPERATIONS, Operation.class);
	}

	public void deleteOperations(Operation[] o) {
		delete(OPERATIONS, (Object[]) o);
	}

	public void putGroupOperation(GroupOperation o) {
		put(GROUPS, o);
	}

	public GroupOperation[] getGroupOperations() {
		return get(GROUPS, GroupOperation.class);
	}

	public void deleteGroupOperations(GroupOperation[] o) {
		delete(GROUPS, (Object[]) o);
	}

	public SystemInfo getSystemInfo() {
		return (SystemInfo) single("system-info");
	}

	public void setSystemInfo(SystemInfo si) {
		setSingle("system-info", si);
	}

	public EnvRiskFactors getEvnRiskFactors() {
		return (EnvRiskFactors) single("risk-factors");
	}

	public void setEvnRiskFactors(EnvRiskFactors erf) {
		setSingle("risk-factors", erf);
	}

	public Integer getDiskSpace() {
		return (Integer) single("disk-space");
	}

	public void setDiskSpace(Integer space) {
		setSingle("disk-space", space);
	}

	public void putEvents(Event... o) {
		put("events", (Object[]) o);
	}

	public Event[] getEvents() {
		return get("events", Event.class);
	}

	public void deleteEvents(Event[] o) {
		delete("events", (Object[]) o);
	}

	public void putDeviceInfo(DeviceInfoStub o) {
		put("device-infos", o);
	}

	public DeviceInfoStub[] getDeviceInfo() {
		return get("device-infos", DeviceInfoStub.class);
	}

	public void deleteDeviceInfos(DeviceInfoStub[] o) {
		delete("device-infos", (Object[]) o);
	}

	public void putDeviceStatus(DeviceStatus o) {
		put("device-statuses", o);
	}

	public DeviceStatus[] getDeviceStatuses() {
		return get("device-statuses", DeviceStatus.class);
	}

	public void deleteDeviceStatuses(DeviceStatus[] o) {
		delete("device-statuses", (Object[]) o);
	}

	public void putMoneyCollection(MoneyCollection o) {
		put("collections", o);
	}

	public MoneyCollection[] getMoneyCollections() {
		return get("collections", MoneyCollection.class);
	}

	public void deleteMoneyCollections(MoneyCollection[] o) {
		delete("collections", (Object[]) o);
	}

	public void putStatistics(Statistics o) {
		put("statistics", o);
	}

	public Statistics[] getStatistics() {
		return get("statistics", Statistics.class);
	}

	public void deleteStatistics(Statistics[] o) {
		delete("statistics", (Object[]) o);
	}

	public SaleConfirm[] getSaleConfirms() {
		return get("sale-confirms", SaleConfirm.class);
	}

	public void deleteSaleConfirms(SaleConfirm[] o) {
		delete("sale-confirms", (Object[]) o);
	}

	public ModemState getModemState() {
		return (ModemState) single("modem-state");
	}

	public void setModemState(ModemState o) {
		setSingle("modem-state", o);
	}

	public void deleteModemState(ModemState o) {
		delete("modem-state", o);
	}

	public void putNetworkDevices(NetworkDevice[] o) {
		put("network-devices", (Object[]) o);
	}

	public NetworkDevice[] getNetworkDevices() {
		return get("network-devices", NetworkDevice.class);
	}

	public void deleteNetworkDevices(NetworkDevice[] o) {
		delete("network-devices", (Object[]) o);
	}

	public void putCommandResult(CommandResult o) {
		put("command-results", o);
	}

	public CommandResult[] getCommandResults() {
		return get("command-results", CommandResult.class);
	}

	public void deleteCommandResults(CommandResult[] o) {
		delete("command-results", (Object[]) o);
	}

	public void putCashTransfers(List<CashTransfer> o) {
		put("cash-transfers", o.toArray());
	}

	public List<CashTransfer> getCashTransfers() {
		return new LinkedList<>(Arrays.asList(get("cash-transfers", CashTransfer.class)));
	}

	public void deleteCashTransfers(List<CashTransfer> o) {
		delete("cash-transfers", o.toArray());
	}

	public JammInfo[] getJamms() {
		return get("jamms", JammInfo.class);
	}

	public void deleteJamm(JammInfo[] o) {
		delete("jamms", (Object[]) o);
	}

	public void putNetworkStatistics(NetworkStatistics o) {
		put("network-statistics", o);
	}

	public NetworkStatistics[] getNetworkStatistics() {
		return get("network-statistics", NetworkStatistics.class);
	}

	public void deleteNetworkStatistics(NetworkStatistics[] o) {
		delete("network-statistics", (Object[]) o);
	}

	public CbcStatus[] getCbcStates() {
		return get("cbc-states", CbcStatus.class);
	}

	public void deleteCbcStates(CbcStatus[] o) {
		delete("cbc-states", (Object[]) o);
	}

	public void putUpdateState(UpdateState o) {
		put("update-states", o);
	}

	public UpdateState[] getUpdateStates() {
		return get("update-states", UpdateState.class);
	}

	public void deleteUpdateState(UpdateState o) {
		delete("update-states", o);
	}

	public void putDemand(Demand o) {
		put("demands", o);
	}

	public Demand[] getDemands() {
		return get("demands", Demand.class);
	}

	public void deleteDemand(Demand[] o) {
		delete("demands", (Object[]) o);
	}

	public BoxInfo[] getBoxInfos() {
		return get("box-infos", BoxInfo.class);
	}

	public void deleteBoxInfos(BoxInfo[] o) {
		delete("box-infos", (Object[]) o);
	}

	public BoxAmount[] getBoxAmounts() {
		return get("box-amounts", BoxAmount.class);
	}

	public void deleteBoxAmounts(BoxAmount[] o) {
		delete("box-amounts", (Object[]) o);
	}

	public void putBoxStatus(BoxStatus o) {
		put("box-statuses", o);
	}

	public BoxStatus[] getBoxStatuses() {
		return get("box-statuses", BoxStatus.class);
	}

	public void deleteBoxStatuses(BoxStatus[] o) {
		delete("box-statuses", (Object[]) o);
	}

	public void putAdvStatistics(List<AdvStatistic> o) {
		put("adv-statistics", o.toArray());
	}

	public AdvStatistic[] getAdvStatistics() {
		return get("adv-statistics", AdvStatistic.class);
	}

	public void deleteAdvStatistics(AdvStatistic[] o) {
		delete("adv-statistics", (Object[]) o);
	}
}
