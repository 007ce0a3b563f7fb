// Stand-in for the maker's updater: runs update requests one by one on its thread.
package ru.softlogic.update.updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * For each request: reads the list (or takes the request's items), keeps the items the filter
 * allows whose CRC32 differs from the installed file in the target folder, asks the control to
 * confirm the size, fetches them into the staging folder (a file staged already with the right
 * CRC32 is not fetched again) and reports to the request's listener, which applies them. A failed
 * step is retried while the control agrees. One request at a time: a request is refused while
 * another waits or runs.
 */
public class UpdateHandler implements Runnable {

	private static final long RETRY_DELAY_MS = 1000;

	private final Proxy proxy;
	private final Logger log;
	private final Deque<UpdateRequest> queue = new ArrayDeque<>();
	private UpdateRequest current;

	/**
	 * @param proxy proxy for the network stores, null for the system's choice
	 */
	public UpdateHandler(Proxy proxy, Logger log) {
		this.proxy = proxy;
		this.log = log;
	}

	/** Requests waiting or running. */
	public synchronized int getQueueSize() {
		return queue.size() + (current == null ? 0 : 1);
	}

	/** @return false when another request waits or runs */
	public synchronized boolean addUpdateRequest(UpdateRequest request) {
		if (getQueueSize() > 0) {
			return false;
		}
		log.info("Add " + request);
		queue.add(request);
		notifyAll();
		return true;
	}

	@Override
	public void run() {
		try {
			while (true) {
				UpdateRequest r;
				synchronized (this) {
					while (queue.isEmpty()) {
						wait();
					}
					r = queue.poll();
					current = r;
				}
				try {
					process(r);
				} catch (RuntimeException ex) {
					log.error("Error on " + r, ex);
					done();
				}
			}
		} catch (InterruptedException ex) {
			log.info("Update handler is stopped");
		}
	}

	/** The request no longer counts, so that its last callback may add the next one. */
	private synchronized void done() {
		current = null;
	}

	private void process(UpdateRequest r) throws InterruptedException {
		log.info("Process " + r);
		StateListener l = r.getListener();
		UpdateControl control = r.getControl();
		l.onStart();
		List<UpdateItem> items = r.getItems();
		if (items == null) {
			try {
				items = retry(control, () -> readList(r));
			} catch (IOException ex) {
				log.error("Error on reading the list", ex);
				done();
				l.onGlobalError(ex);
				return;
			}
		}
		List<UpdateItem> todo = new ArrayList<>();
		long size = 0;
		for (UpdateItem item : items) {
			if (r.getFilter().isAllow(item) && !hasCrc(new File(r.getTargetDir(), item.getFilename()), item.getCrc())) {
				log.info("    " + item);
				todo.add(item);
				size += item.getSize();
			}
		}
		if (todo.isEmpty()) {
			log.info("Nothing differs");
			done();
			l.onSkip();
			return;
		}
		if (!control.confirmUpdate((int) size)) {
			log.info("Not confirmed");
			done();
			l.onCancel();
			return;
		}
		l.onConfirm(new UpdateSize(size, todo.size()));
		long start = System.currentTimeMillis();
		long fetched = 0;
		int count = 0;
		try {
			for (UpdateItem item : todo) {
				fetched += retry(control, () -> fetch(r, item));
				count++;
			}
		} catch (IOException ex) {
			log.error("Error on fetching", ex);
			done();
			l.onLocalError(ex, new UpdateMetric(fetched, count, System.currentTimeMillis() - start));
			return;
		}
		UpdateMetric metric = new UpdateMetric(fetched, count, System.currentTimeMillis() - start);
		log.info("Fetched " + metric);
		done();
		if (l.onSuccess(metric)) {
			log.info("The application restarts to apply the update");
		}
	}

	private List<UpdateItem> readList(UpdateRequest r) throws IOException {
		byte[] data;
		try (InputStream in = r.getStore().open(UpdateStore.LIST, proxy)) {
			data = IOUtils.toByteArray(in);
		}
		List<UpdateItem> items = UpdateStore.parseList(data);
		r.getListFile().getParentFile().mkdirs();
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(r.getListFile()))) {
			out.write(data);
		}
		log.info("List of " + items.size() + " files");
		return items;
	}

	/** Fetches one item into the staging folder; returns the bytes fetched. */
	private long fetch(UpdateRequest r, UpdateItem item) throws IOException {
		String name = item.getFilename();
		File staged = new File(r.getStagingDir(), name);
		int total = (int) item.getSize();
		if (hasCrc(staged, item.getCrc())) {
			r.getListener().onProgress(name, total, total);
			return 0;
		}
		staged.getParentFile().mkdirs();
		File part = new File(staged.getPath() + ".part");
		CRC32 crc = new CRC32();
		int done = 0;
		try (InputStream in = r.getStore().open(name, proxy); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				crc.update(buf, 0, n);
				done += n;
				r.getListener().onProgress(name, total, done);
			}
		}
		if (crc.getValue() != item.getCrc()) {
			part.delete();
			throw new IOException("Checksum of " + name + " is " + Long.toHexString(crc.getValue())
					+ ", the list gives " + Long.toHexString(item.getCrc()));
		}
		Files.move(part.toPath(), staged.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (item.getTime() > 0) {
			staged.setLastModified(item.getTime());
		}
		return done;
	}

	private static boolean hasCrc(File f, long crc) {
		try {
			return f.isFile() && FileUtils.checksumCRC32(f) == crc;
		} catch (IOException ex) {
			return false;
		}
	}

	private interface Step<T> {

		T run() throws IOException;
	}

	private <T> T retry(UpdateControl control, Step<T> step) throws IOException, InterruptedException {
		int errors = 0;
		while (true) {
			try {
				return step.run();
			} catch (IOException ex) {
				errors++;
				if (!control.confirmRetry(errors, ex)) {
					throw ex;
				}
				log.warn("Retry " + errors + ": " + ex.getMessage());
				Thread.sleep(RETRY_DELAY_MS);
			}
		}
	}
}
