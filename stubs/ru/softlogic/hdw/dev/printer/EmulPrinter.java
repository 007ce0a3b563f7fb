// Stand-in for the maker's hardware library: emulated printer that appends each print to a text file.
package ru.softlogic.hdw.dev.printer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.hdw.dev.printer.spooler.PrintSpoolerDriver;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;

/**
 * Runs the queued jobs one by one on its thread. Each printed text is appended to the file,
 * under a line with the time. As a fiscal printer it also counts the shift's sales for the
 * Z-report. Without a file it is the failure printer: out of order, every print fails.
 */
class EmulPrinter extends EmulDevice implements PrintSpooler, PrintSpoolerDriver, PrintModule,
		KkmModule, Runnable {

	private final short printerClass;
	private final File file;
	private final BlockingQueue<PrinterJob> jobs = new LinkedBlockingQueue<>();
	private final Thread thread;
	private int sales;
	private long shiftTotal;

	EmulPrinter(short printerClass, String type, File file, Logger log) {
		super(printerClass, type, null, "Printer emulator", log);
		this.printerClass = printerClass;
		this.file = file;
		thread = new Thread(this, "drv(" + type + "@prt)");
		if (file == null)
			setState(1);
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				PrinterJob job = jobs.take();
				log.info("Run job " + job);
				try {
					job.print(this);
				} catch (RuntimeException ex) {
					log.error("Error in job " + job, ex);
				}
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void print(PrinterJob job) {
		jobs.add(job);
	}

	@Override
	public PrintSpooler getPrintSpooler() {
		return this;
	}

	@Override
	public List<Thread> getThreads() {
		return Collections.singletonList(thread);
	}

	@Override
	public short getPrinterClass() {
		return printerClass;
	}

	@Override
	public synchronized void print(String image) throws PrintException, IOException {
		if (file == null)
			throw new PrintException("Printer is not found");
		String head = "----- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " -----\n";
		FileUtils.writeStringToFile(file, head + image + "\n", StandardCharsets.UTF_8, true);
		log.info("Printed " + image.length() + " chars to " + file);
	}

	@Override
	public KkmModule getKkmModule() {
		return printerClass == 2 ? this : null;
	}

	@Override
	public synchronized void sell(String image, long total, int department) throws PrintException, IOException {
		print(image + "\nFISCAL: " + String.format("%.2f", total / 100.0)
				+ (department != 0 ? ", department " + department : ""));
		sales++;
		shiftTotal += total;
	}

	@Override
	public synchronized ReportResult formReportZMem() throws PrintException, IOException {
		String text = "Z-REPORT\nsales: " + sales + "\ntotal: " + String.format("%.2f", shiftTotal / 100.0);
		print(text);
		sales = 0;
		shiftTotal = 0;
		return new ReportResult(false, text.replace('\n', ' '));
	}

	@Override
	public String toString() {
		return "EmulPrinter[" + file + "]";
	}
}
