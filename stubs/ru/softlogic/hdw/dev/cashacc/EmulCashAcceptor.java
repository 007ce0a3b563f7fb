// Stand-in for the maker's hardware library: emulated bill or coin acceptor, driven by DriverControl.
package ru.softlogic.hdw.dev.cashacc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.DefaultComparator;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.Hardware;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.hdw.base.UpdateApi;
import ru.softlogic.hdw.base.UpdateListener;
import ru.softlogic.hdw.handling.CashInfo;
import ru.softlogic.io.Port;

/**
 * Emulated acceptor. Commands from the DriverControl run one by one on the driver's thread: an
 * offered note goes to escrow (event 8); a fraud note is reported and rejected (4); a note the
 * operation refuses is returned (1); a plain note the operation wants strongly verified is
 * rejected (3); otherwise it is credited (onAccept), put in a box (StackListener) and reported
 * stacked (7). The bill acceptor keeps notes for change in its payout box (1) up to the counts
 * its PayoutModuleManager allows.
 */
class EmulCashAcceptor extends EmulDevice implements CashAcceptorDevice, CashAcceptorDriver,
		DriverControl, PayoutModule, Runnable {

	private final String currency;
	private final List<Denomination> notes;
	private final boolean recycler;
	private final Thread thread;
	private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
	private final List<StackListener> stackListeners = new CopyOnWriteArrayList<>();
	private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
	private final Map<Denomination, Integer> payout = new HashMap<>();
	private volatile CashInOperation operation;
	private volatile PayoutModuleManager manager;
	private boolean busy;

	EmulCashAcceptor(short deviceClass, String type, Port port, String currency,
			List<Denomination> notes, Logger log) {
		super(deviceClass, type, port, "Cash acceptor emulator", log);
		this.currency = currency;
		this.notes = notes;
		this.recycler = deviceClass == 3;
		getLastInfo().setCashInfo(new CashInfo(getCurrencies(), getDenominations(), null));
		thread = new Thread(this, "drv(" + type + "@" + DeviceClass.getCode(deviceClass) + ")");
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Runnable r = queue.take();
				synchronized (this) {
					busy = true;
				}
				try {
					r.run();
				} catch (RuntimeException ex) {
					log.error("Error in emulator command", ex);
				} finally {
					synchronized (this) {
						busy = false;
						notifyAll();
					}
				}
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	private void offer(int index, boolean genuine, boolean fraud) {
		if (index < 0 || index >= notes.size()) {
			log.info("No note #" + index + " in the set " + notes);
			return;
		}
		Denomination d = notes.get(index);
		CashInOperation op = operation;
		log.info("Note offered: " + d + (fraud ? " (fraud)" : genuine ? "" : " (plain)"));
		if (op == null || !isOperable()) {
			log.info("Not enabled or out of order, note returned");
			fire(6);
			return;
		}
		fire(8);
		if (fraud) {
			op.onFraudMarker(1);
			fire(4);
			return;
		}
		Sum allowed = op.getAllowedSum();
		if (!op.canAccept(getDeviceId(), d) || (allowed != null && d.getNominal() > allowed.getValue())) {
			log.info("Refused by the operation, returned");
			fire(1);
			return;
		}
		if (!genuine && op.isStrongVerify(d)) {
			log.info("Strong verification failed, rejected");
			fire(3);
			return;
		}
		int box = 0;
		PayoutModuleManager m = manager;
		if (recycler && m != null) {
			synchronized (payout) {
				int held = payout.getOrDefault(d, 0);
				if (held < m.getMaxCount(d)) {
					payout.put(d, held + 1);
					box = 1;
				}
			}
		}
		op.onAccept(getDeviceId(), d);
		for (StackListener l : stackListeners)
			l.onStack(d, box);
		log.info("Stacked to box " + box);
		fire(7);
	}

	private void fire(int event) {
		for (EventListener l : eventListeners)
			l.onEvent(event);
	}

	// DriverControl

	@Override
	public void onNote(int noteId) {
		queue.add(() -> offer(noteId, false, false));
	}

	@Override
	public void onProtectedNote(int noteId) {
		queue.add(() -> offer(noteId, true, false));
	}

	@Override
	public void onFroudNote(int noteId) {
		queue.add(() -> offer(noteId, true, true));
	}

	@Override
	public void onStackOut() {
		queue.add(() -> setState(2));
	}

	@Override
	public void onJamm() {
		queue.add(() -> setState(3));
	}

	@Override
	public void onRecover() {
		queue.add(() -> setState(0));
	}

	// CashAcceptorDriver

	@Override
	public CashAcceptorDevice getCashAcceptor() {
		return this;
	}

	@Override
	public List<Thread> getThreads() {
		return Collections.singletonList(thread);
	}

	@Override
	public DriverControl getDriverControl() {
		return this;
	}

	// CashAcceptorDevice

	@Override
	public void enable(CashInOperation operation) {
		log.info("Enable, currency " + operation.getCurrency());
		this.operation = operation;
	}

	@Override
	public void disable() {
		log.info("Disable");
		operation = null;
	}

	@Override
	public boolean isEnabled() {
		return operation != null;
	}

	@Override
	public synchronized void waitSafeState() throws InterruptedException {
		while (busy || !queue.isEmpty())
			wait(100);
	}

	@Override
	public Set<String> getCurrencies() {
		return Collections.singleton(currency);
	}

	@Override
	public String getMainCurrency() {
		return currency;
	}

	@Override
	public SortedSet<Denomination> getDenominations(String currency) {
		SortedSet<Denomination> res = new TreeSet<>(new DefaultComparator());
		for (Denomination d : notes)
			if (d.getCurrency().equals(currency))
				res.add(d);
		return res;
	}

	@Override
	public SortedSet<Denomination> getDenominations() {
		return getDenominations(currency);
	}

	@Override
	public boolean isEquipped(Module module) {
		return false;
	}

	@Override
	public void addStackListener(StackListener l) {
		stackListeners.add(l);
	}

	@Override
	public void addEventListener(EventListener l) {
		eventListeners.add(l);
	}

	@Override
	public void removeEventListener(EventListener l) {
		eventListeners.remove(l);
	}

	@Override
	public PayoutModule getPayoutModule() {
		return recycler ? this : null;
	}

	/** The update runs on the driver's thread: it reads every file of the firmware folder. */
	@Override
	public UpdateApi getUpdateApi() {
		return op -> queue.add(() -> flash(op.getListener()));
	}

	private void flash(UpdateListener l) {
		long start = System.currentTimeMillis();
		File dir = Hardware.getFirmwarePath();
		File[] files = dir == null ? null : dir.listFiles(File::isFile);
		if (files == null || files.length == 0) {
			l.onError("No firmware files in " + dir);
			return;
		}
		try {
			for (File f : files) {
				log.info("Firmware " + f.getName() + " written, " + Files.readAllBytes(f.toPath()).length + " bytes");
			}
		} catch (IOException ex) {
			l.onError("Cannot read firmware: " + ex.getMessage());
			return;
		}
		l.onSuccess(System.currentTimeMillis() - start);
	}

	// PayoutModule

	@Override
	public void setManager(PayoutModuleManager manager) {
		this.manager = manager;
	}

	@Override
	public Map<Denomination, Integer> getCounts() {
		synchronized (payout) {
			return new HashMap<>(payout);
		}
	}

	@Override
	public void clear(ClearListener listener) {
		queue.add(() -> {
			Map<Denomination, Integer> held = getCounts();
			synchronized (payout) {
				payout.clear();
			}
			for (Map.Entry<Denomination, Integer> e : held.entrySet())
				for (int i = 0; i < e.getValue(); i++)
					for (StackListener l : stackListeners)
						l.onStack(e.getKey(), 0);
			listener.onFinish();
		});
	}
}
