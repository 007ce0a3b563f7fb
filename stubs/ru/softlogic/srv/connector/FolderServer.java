// Stand-in for the maker's processing server: exchanges with a folder on this machine.
package ru.softlogic.srv.connector;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.operation.OperationState;
import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.reference.service.Service;
import ru.softlogic.srv.api.card.SaleConfirm;
import ru.softlogic.srv.api.cbc.ActivationResult;
import ru.softlogic.srv.api.cbc.ActivationResultType;
import ru.softlogic.srv.api.cbc.CbcStatus;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.command.CommandType;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.iface.NetworkDevice;
import ru.softlogic.srv.api.modem.ModemState;
import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;
import ru.softlogic.srv.api.oth.Demand;
import ru.softlogic.srv.api.oth.FindOperationResult;
import ru.softlogic.srv.api.oth.JammInfo;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.srv.api.refs.SrvReferences;
import ru.softlogic.srv.api.security.EnvRiskFactors;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.api.status.UpdateState;
import ru.softlogic.srv.api.verify.VerifyResult;
import ru.softlogic.srv.api.verify.VerifyResultType;
import ru.softlogic.srv.cash.Statistics;
import ru.softlogic.srv.connector.ws.stub.BoxAmount;
import ru.softlogic.srv.connector.ws.stub.BoxInfo;
import ru.softlogic.srv.connector.ws.stub.BoxStatus;
import ru.softlogic.srv.connector.ws.stub.CashTransfer;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;

/**
 * The folder holds references.xml (a SrvReferences written by java.beans.XMLEncoder),
 * commands/*.properties (one command each, moved to commands/done/ once delivered; an unknown type
 * is delivered without type) and
 * server.properties (status mask, balances, offline=true: every request fails as with no network,
 * clock.offset: minutes the server's clock is ahead) and requests/<function>.properties (the values
 * answered to an online request of that function). Every packet the terminal sends becomes one line
 * of exchange.log; operations and collections are also kept in recorded.ser for the queries.
 */
class FolderServer implements ServerInterface {

	private final File folder;
	private final String configId;
	private final int pointId;
	private final StateWatcher watcher;
	private final Producer<String> version;
	private final List<RemoteStatusObserver> statusObservers = new CopyOnWriteArrayList<>();
	private final List<RefVersionObserver> refObservers = new CopyOnWriteArrayList<>();
	private final List<NetObserver> netObservers = new CopyOnWriteArrayList<>();
	private List<Serializable> recorded;

	FolderServer(File folder, String configId, int pointId, StateWatcher watcher, Producer<String> version) {
		this.folder = folder;
		this.configId = configId;
		this.pointId = pointId;
		this.watcher = watcher;
		this.version = version;
	}

	@Override
	public void addRemoteStatusObserver(RemoteStatusObserver o) {
		statusObservers.add(o);
	}

	@Override
	public void addRefVersionObserver(RefVersionObserver o) {
		refObservers.add(o);
	}

	@Override
	public void addNetObserver(NetObserver o) {
		netObservers.add(o);
	}

	// ---- the exchange itself

	/** Writes one log line per packet, keeps the packets the queries need, then tells the observers. */
	private synchronized void record(String call, Object... packets) throws ConnectorException {
		online();
		StringBuilder sb = new StringBuilder();
		String prefix = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " point=" + pointId + " " + call;
		if (packets.length == 0) {
			sb.append(prefix).append('\n');
		}
		boolean keep = false;
		for (Object p : packets) {
			sb.append(prefix).append(' ').append(PacketFormat.format(p)).append('\n');
			if (p instanceof Operation || p instanceof GroupOperation || p instanceof MoneyCollection) {
				recorded().add((Serializable) p);
				keep = true;
			}
		}
		try {
			Files.write(new File(folder, "exchange.log").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			if (keep) {
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "recorded.ser")))) {
					out.writeObject(new ArrayList<>(recorded));
				}
			}
		} catch (IOException ex) {
			netObservers.forEach(o -> o.update(true));
			throw new ConnectorException("Server folder is not writable: " + folder, ex);
		}
		netObservers.forEach(o -> o.update(false));
		int status = Integer.decode(settings().getProperty("status", "0"));
		statusObservers.forEach(o -> o.update(status));
		long v = refVersion();
		refObservers.forEach(o -> o.update(v));
	}

	/** With offline=true in server.properties the request fails as without a network. */
	private void online() throws ConnectorException {
		if (Boolean.parseBoolean(settings().getProperty("offline", "false").trim())) {
			netObservers.forEach(o -> o.update(true));
			throw new ConnectorException("No connection to the server (offline=true)");
		}
	}

	private boolean accept(String call, Object[] packets) throws ConnectorException {
		record(call, packets == null ? new Object[0] : packets);
		return true;
	}

	@SuppressWarnings("unchecked")
	private List<Serializable> recorded() {
		if (recorded == null) {
			recorded = new ArrayList<>();
			File f = new File(folder, "recorded.ser");
			if (f.isFile()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
					recorded.addAll((List<Serializable>) in.readObject());
				} catch (IOException | ClassNotFoundException ex) {
					// an unreadable record starts afresh
				}
			}
		}
		return recorded;
	}

	private Properties settings() {
		try {
			return load(new File(folder, "server.properties"));
		} catch (ConnectorException ex) {
			return new Properties(); // no settings: defaults
		}
	}

	/** The properties of a file (UTF-8), empty when there is none. */
	private static Properties load(File f) throws ConnectorException {
		Properties p = new Properties();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException ex) {
				throw new ConnectorException("Cannot read " + f, ex);
			}
		}
		return p;
	}

	private File[] commandFiles(File dir) {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".properties"));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/** CRC of references.xml and of the names of all command files, delivered or not. */
	private long refVersion() {
		CRC32 crc = new CRC32();
		try {
			crc.update(Files.readAllBytes(new File(folder, "references.xml").toPath()));
		} catch (IOException ex) {
			// no references: only the commands count
		}
		File cmd = new File(folder, "commands");
		List<String> names = new ArrayList<>();
		for (File f : commandFiles(cmd)) {
			names.add(f.getName());
		}
		for (File f : commandFiles(new File(cmd, "done"))) {
			names.add(f.getName());
		}
		names.sort(null);
		crc.update(names.toString().getBytes(StandardCharsets.UTF_8));
		return crc.getValue() == 0 ? 1 : crc.getValue();
	}

	private Command readCommand(File f) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		Command c = new Command();
		String name = f.getName().replace(".properties", "");
		c.setId(Integer.parseInt(p.getProperty("id", Integer.toString(name.hashCode() & 0x7fffffff))));
		String type = p.getProperty("type", "").trim();
		// a type this library does not know arrives without a type, as from a newer server
		c.setType(Arrays.stream(CommandType.values()).anyMatch(t -> t.name().equals(type)) ? CommandType.valueOf(type) : null);
		c.setParam1(p.getProperty("param1"));
		c.setParam2(p.getProperty("param2"));
		c.setParam3(p.getProperty("param3"));
		c.setComment(p.getProperty("comment"));
		c.setReboot(Boolean.parseBoolean(p.getProperty("reboot", "false")));
		try {
			String till = p.getProperty("executeTill");
			c.setExecuteTill(till != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(till)
					: new Date(System.currentTimeMillis() + 24 * 3600_000L));
		} catch (java.text.ParseException ex) {
			throw new IOException("executeTill is not yyyy-MM-dd HH:mm in " + f, ex);
		}
		return c;
	}

	// ---- queries

	@Override
	public Date ping() throws ConnectorException {
		record("ping state=" + (watcher != null ? watcher.getCurrentState() : "?") + " version="
				+ (version != null ? version.get() : "?") + " config=" + configId);
		// the server's clock: this machine's, moved by clock.offset minutes
		return new Date(System.currentTimeMillis() + 60_000L * Integer.parseInt(settings().getProperty("clock.offset", "0").trim()));
	}

	@Override
	public synchronized SrvReferences getReferences() throws ConnectorException {
		online();
		long v = refVersion();
		SrvReferences refs;
		try (XMLDecoder dec = new XMLDecoder(new FileInputStream(new File(folder, "references.xml")), null, null,
				FolderServer.class.getClassLoader())) {
			refs = (SrvReferences) dec.readObject();
		} catch (IOException | RuntimeException ex) {
			throw new ConnectorException("Cannot read references.xml in " + folder, ex);
		}
		refs.setVersion(v);
		File dir = new File(folder, "commands");
		File done = new File(dir, "done");
		List<Command> commands = new ArrayList<>();
		for (File f : commandFiles(dir)) {
			try {
				commands.add(readCommand(f));
				done.mkdirs();
				Files.move(f.toPath(), new File(done, f.getName()).toPath());
			} catch (IOException | RuntimeException ex) {
				throw new ConnectorException("Bad command file " + f + ": " + ex.getMessage(), ex);
			}
		}
		if (!commands.isEmpty()) {
			refs.setCommands(commands.toArray(new Command[0]));
		}
		record("getReferences version=" + v, commands.toArray());
		return refs;
	}

	/** Ok, with the data items of process/&lt;service id&gt;.properties (key=value a line) when it exists. */
	@Override
	public ProcessingResult process(Operation operation) throws ConnectorException {
		record("process", operation);
		File f = new File(folder, "process/" + (operation.getService() != null ? operation.getService().getId() : null) + ".properties");
		if (!f.isFile()) {
			return new ProcessingResult(ProcessingResultType.Ok);
		}
		Properties p = load(f);
		List<ru.softlogic.srv.DataItem> items = new ArrayList<>();
		for (String k : p.stringPropertyNames()) {
			items.add(new ru.softlogic.srv.DataItem(k, p.getProperty(k)));
		}
		return new ProcessingResult(ProcessingResultType.Ok, items.toArray(new ru.softlogic.srv.DataItem[0]));
	}

	@Override
	public OperationState[] processWithResult(Operation[] operations) throws ConnectorException {
		record("processWithResult", (Object[]) operations);
		OperationState[] res = new OperationState[operations.length];
		for (int i = 0; i < operations.length; i++) {
			res[i] = new OperationState(operations[i].getIdOperation(), operations[i].getCheckNumber(), 0);
		}
		return res;
	}

	@Override
	public boolean processGroup(GroupOperation[] operations) throws ConnectorException {
		return accept("processGroup", operations);
	}

	/**
	 * Answers from verify/&lt;service id&gt;.properties, a line per account (the form's id1):
	 * {@code account=ResultType;key=value[:title];...} ("#sum" = purchase sum in minor units); an
	 * account not listed there is not found. A service without that file is Ok.
	 */
	@Override
	public VerifyResult verify(Service service, Map<String, String> form) throws ConnectorException {
		record("verify service=" + (service != null ? service.getId() : null), form);
		File f = new File(folder, "verify/" + (service != null ? service.getId() : null) + ".properties");
		if (!f.isFile()) {
			return new VerifyResult(VerifyResultType.Ok);
		}
		Properties p = load(f);
		String answer = p.getProperty(String.valueOf(form.get("id1")));
		if (answer == null) {
			return new VerifyResult(VerifyResultType.AccountNotFound);
		}
		String[] parts = answer.split(";");
		List<ru.softlogic.srv.api.verify.VerifyDataItem> items = new ArrayList<>();
		Sum sum = null;
		for (int i = 1; i < parts.length; i++) {
			String[] kv = parts[i].split("=", 2);
			String[] vt = (kv.length > 1 ? kv[1] : "").split(":", 2);
			if ("#sum".equals(kv[0].trim())) {
				sum = new Sum(Integer.parseInt(vt[0].trim()), service.getInCurrency());
			} else {
				items.add(new ru.softlogic.srv.api.verify.VerifyDataItem(kv[0].trim(), kv[0].trim(), vt[0],
						vt.length > 1 ? vt[1] : vt[0], ru.softlogic.srv.api.verify.ArgumentType.In, 0));
			}
		}
		return new VerifyResult(VerifyResultType.valueOf(parts[0].trim()),
				items.toArray(new ru.softlogic.srv.api.verify.VerifyDataItem[0]), sum);
	}

	@Override
	public Long getBalance(int userId) throws ConnectorException {
		record("getBalance user=" + userId);
		String v = settings().getProperty("balance." + userId);
		if (v == null) {
			throw new ConnectorException("No balance." + userId + " in server.properties");
		}
		return Long.parseLong(v.trim());
	}

	@Override
	public synchronized MoneyCollection[] getCollections() throws ConnectorException {
		record("getCollections");
		List<MoneyCollection> res = new ArrayList<>();
		for (Serializable s : recorded()) {
			if (s instanceof MoneyCollection) {
				res.add(0, (MoneyCollection) s);
			}
		}
		return res.toArray(new MoneyCollection[0]);
	}

	/** State 1: the payment was recorded; 0: no such payment. */
	@Override
	public synchronized FindOperationResult findOperation(short point, Integer checkNumber, String date, String account,
			int sum) throws ConnectorException {
		record("findOperation point=" + point + " check=" + checkNumber + " date=" + date + " account=" + account + " sum=" + sum);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		for (Serializable s : recorded()) {
			if (s instanceof Operation) {
				Operation op = (Operation) s;
				if ((checkNumber == null || checkNumber == op.getCheckNumber())
						&& op.getForm() != null && op.getForm().containsValue(account)
						&& op.getSumResult() != null && op.getSumResult().getIncome().getValue() == sum
						&& op.getDate() != null && date.equals(df.format(op.getDate()))) {
					return new FindOperationResult(1);
				}
			}
		}
		return new FindOperationResult(0);
	}

	@Override
	public synchronized Operation checkCopy(long idOperation, String pin) throws ConnectorException {
		record("checkCopy oper=" + idOperation);
		Operation plain = null;
		boolean pinned = false;
		for (Serializable s : recorded()) {
			if (s instanceof Operation && ((Operation) s).getIdOperation() == idOperation) {
				Operation op = (Operation) s;
				if (op.getPinCode() == null) {
					plain = plain == null ? op : plain;
				} else if (op.getPinCode().equals(pin)) {
					return op;
				} else {
					pinned = true;
				}
			}
		}
		return pinned ? null : plain;
	}

	/** Gives the nominal of the recorded operation issued under this PIN, once (used PINs go to activated.txt). */
	@Override
	public synchronized ActivationResult acivateCashBackCard(String pin, Sum sum, Sum allowed, int cbcId)
			throws ConnectorException {
		record("acivateCashBackCard cbc=" + cbcId + " allowed=" + PacketFormat.format(allowed));
		File used = new File(folder, "activated.txt");
		try {
			if (used.isFile() && Files.readAllLines(used.toPath()).contains(pin)) {
				return new ActivationResult(ActivationResultType.ErrPin, 0, null);
			}
			for (Serializable s : recorded()) {
				if (s instanceof Operation && pin != null && pin.equals(((Operation) s).getPinCode())) {
					Operation op = (Operation) s;
					Sum rest = op.getPinCodeNominal();
					if (rest.compareTo(allowed) > 0) {
						return new ActivationResult(ActivationResultType.ErrSum, 0, null);
					}
					Files.write(used.toPath(), (pin + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
							StandardOpenOption.APPEND);
					return new ActivationResult(ActivationResultType.Ok, op.getIdOperation(), rest);
				}
			}
		} catch (IOException ex) {
			throw new ConnectorException("Cannot use activated.txt", ex);
		}
		return new ActivationResult(ActivationResultType.ErrPin, 0, null);
	}

	/** Answers the values of requests/<function>.properties; service error 1 when there is none. */
	@Override
	public Response<Data> request(RequestData data) throws ConnectorException {
		record("request", data);
		File f = new File(folder, "requests/" + data.getFunction() + ".properties");
		if (!f.isFile()) {
			return new Response<>(0, 1, null);
		}
		Properties p = load(f);
		List<InputElement> elements = new ArrayList<>();
		for (String key : new java.util.TreeSet<>(p.stringPropertyNames())) {
			elements.add(new InputElement(key, key, p.getProperty(key)));
		}
		return new Response<>(0, 0, new Data(elements));
	}

	// ---- packets that are only recorded

	@Override
	public boolean sendSystemInfo(SystemInfo[] infos) throws ConnectorException {
		return accept("sendSystemInfo", infos);
	}

	@Override
	public boolean sendEnvRiskFactors(EnvRiskFactors factors) throws ConnectorException {
		return accept("sendEnvRiskFactors", new Object[] {factors});
	}

	@Override
	public boolean sendEvents(Event[] events) throws ConnectorException {
		return accept("sendEvents", events);
	}

	@Override
	public boolean sendDeviceInfo(DeviceInfoStub[] infos) throws ConnectorException {
		return accept("sendDeviceInfo", infos);
	}

	@Override
	public boolean sendStatuses(DeviceStatus[] statuses) throws ConnectorException {
		return accept("sendStatuses", statuses);
	}

	@Override
	public boolean sendMoneyCollection(MoneyCollection[] collections) throws ConnectorException {
		return accept("sendMoneyCollection", collections);
	}

	@Override
	public boolean sendStatistics(Statistics[] statistics) throws ConnectorException {
		return accept("sendStatistics", statistics);
	}

	@Override
	public boolean registerSales(SaleConfirm[] confirms) throws ConnectorException {
		return accept("registerSales", confirms);
	}

	@Override
	public boolean sendModemState(ModemState state) throws ConnectorException {
		return accept("sendModemState", new Object[] {state});
	}

	@Override
	public boolean sendNetworkDevices(NetworkDevice[] devices) throws ConnectorException {
		return accept("sendNetworkDevices", devices);
	}

	@Override
	public boolean commandConfirm(CommandResult[] results) throws ConnectorException {
		return accept("commandConfirm", results);
	}

	@Override
	public boolean sendSpace(Integer space) throws ConnectorException {
		return accept("sendSpace MiB=" + space, null);
	}

	@Override
	public boolean sendTransfers(CashTransfer[] transfers) throws ConnectorException {
		return accept("sendTransfers", transfers);
	}

	@Override
	public boolean sendJamm(JammInfo[] jamms) throws ConnectorException {
		return accept("sendJamm", jamms);
	}

	@Override
	public boolean sendNetworkStatistics(NetworkStatistics[] statistics) throws ConnectorException {
		return accept("sendNetworkStatistics", statistics);
	}

	@Override
	public boolean sendActivateStatus(CbcStatus[] states) throws ConnectorException {
		return accept("sendActivateStatus", states);
	}

	@Override
	public boolean sendUpdateState(UpdateState state) throws ConnectorException {
		return accept("sendUpdateState", new Object[] {state});
	}

	@Override
	public boolean demand(Demand[] demands) throws ConnectorException {
		return accept("demand", demands);
	}

	@Override
	public boolean sendBoxInfos(BoxInfo[] infos) throws ConnectorException {
		return accept("sendBoxInfos", infos);
	}

	@Override
	public boolean sendBoxAmounts(BoxAmount[] amounts) throws ConnectorException {
		return accept("sendBoxAmounts", amounts);
	}

	@Override
	public boolean sendBoxStatuses(BoxStatus[] statuses) throws ConnectorException {
		return accept("sendBoxStatuses", statuses);
	}

	@Override
	public boolean sendAdvStatistics(AdvStatistic[] statistics) throws ConnectorException {
		return accept("sendAdvStatistics", statistics);
	}
}
