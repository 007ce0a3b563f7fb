/*
 * Adapts the model's Printer to the application print spooler. printCustom logs the template and
 * data, builds a job from them with PrnUtils and hands it to the spooler.
 */
package gardenia.module.input.adv.hdw;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.prt.PrnUtils;

import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.input.model.advanced.Printer;

class PrinterAdapter implements Printer {

	private final Logger log = LoggerId.PAY;

	private final PrintSpooler spooler;

	public PrinterAdapter(PrintSpooler spooler) {
		this.spooler = spooler;
	}

	@Override
	public void printCustom(String templateName, Map<String, Object> data) {
		// The whole data map is written to the log through its toString.
		log.info("Make print, tpl=" + templateName + ", data=" + data);
		spooler.print(PrnUtils.createCustomPrinterJob(templateName, data));
	}
}
