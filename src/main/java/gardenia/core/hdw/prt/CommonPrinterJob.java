/*
 * Prints the receipt for an operation. print adds the operation and its cashless data to the
 * shared data map and renders the template for the printer's class. It then either registers a
 * fiscal sale on the printer's KKM module or prints the image as plain text. getTotal and
 * getDepartment provide the amount and department, and are used only on the fiscal path.
 */
package gardenia.core.hdw.prt;

import gardenia.app.id.LoggerId;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.printer.KkmModule;
import ru.softlogic.hdw.dev.printer.PrintException;
import ru.softlogic.hdw.dev.printer.PrintModule;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.operation.Operation;
import ru.softlogic.service.comission.SumResult;

/**
 * Чек по операции. Образ строится из шаблона /res/templates/{0}/ для класса принтера;
 * на фискальном регистраторе продажа регистрируется фискально (при fiscal), с отделом
 * по коду услуги (при useDepartments).
 */
public class CommonPrinterJob implements PrinterJob {

	private final Logger log = LoggerId.PRINT;
	private final Operation operation;
	private final Map<String, Object> data;
	private final Locale locale;
	private final String template;
	private final boolean fiscal;
	private final boolean useDepartments;

	public CommonPrinterJob(Operation operation, Map<String, Object> data, Locale locale,
			String template, boolean fiscal, boolean useDepartments) {
		this.operation = operation;
		this.data = data;
		this.locale = locale;
		this.template = template;
		this.fiscal = fiscal;
		this.useDepartments = useDepartments;
	}

	@Override
	public void print(PrintModule printer) {
		// Template and printing errors are logged and not rethrown, so the caller of print never
		// sees them.
		try {
			log.info("Start job, generate image");
			data.put("operation", operation);
			data.put("cashless", operation.getCashlessData());
			String image = TemplateExtractor.getImage(printer.getPrinterClass(), "/res/templates/{0}/",
					template, "operation{0}", "", locale, data);
			KkmModule kkm = printer.getKkmModule();
			// A fiscal sale needs both the fiscal flag and a KKM module. A printer without that
			// module prints the same image without fiscal registration.
			if (fiscal && kkm != null) {
				log.info("Done, print fiscal receipt");
				kkm.sell(image, getTotal(), getDepartment());
			} else {
				log.info("Done, print image");
				printer.print(image);
			}
			log.info("Done");
		} catch (IOException | PrintException ex) {
			log.error("Error on print", ex);
		}
	}

	/**
	 * Сумма продажи: к зачислению плюс комиссия.
	 */
	private long getTotal() {
		SumResult sr = operation.getSumResult();
		// With no sum result, or no out part in it, the sale total is 0.
		if (sr == null || sr.getOut() == null)
			return 0;
		// Example: an out value of 1000 with a commission of 50 gives a total of 1050. A missing
		// commission adds 0.
		return (long) sr.getOut().getValue() + (sr.getCommission() != null ? sr.getCommission().getValue() : 0);
	}

	/**
	 * Отдел: код услуги, если отделы используются, иначе 0.
	 */
	private int getDepartment() {
		// Department 0 is used when departments are switched off, or when the service or its id is
		// missing.
		if (useDepartments && operation.getService() != null && operation.getService().getId() != null)
			return operation.getService().getId();
		return 0;
	}

	@Override
	public String toString() {
		return "CommonPrinterJob{tpl=" + template + ", fiscal=" + fiscal + '}';
	}
}
