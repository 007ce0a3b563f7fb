/*
 * Runs one KKM report as a printer spooler job. Given a print module, it checks for a KKM module,
 * runs the chosen operation and passes the outcome to the listener as a result, a failure or an
 * unsupported notice. The operation is fixed at construction and must not be null. The listener
 * may be null, and then outcomes are only logged.
 */
package gardenia.core.kkm;

import gardenia.app.id.LoggerId;

import java.io.IOException;
import java.util.Objects;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.printer.KkmModule;
import ru.softlogic.hdw.dev.printer.PrintException;
import ru.softlogic.hdw.dev.printer.PrintModule;
import ru.softlogic.hdw.dev.printer.ReportResult;
import ru.softlogic.hdw.dev.printer.kkm.KkmOperation;
import ru.softlogic.hdw.dev.printer.kkm.ReportResultListener;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;

/**
 * Отчёт ККМ. Печатает заданный отчёт, вызывает методы из переданного слушателя.
 */
public class KkmReportJob implements PrinterJob
{

    private final Logger log = LoggerId.PRINT;

    private final KkmOperation op;
    protected final ReportResultListener listener;

    /**
     * Основной конструктор .
     *
     * @param op выполняемая операция
     * @param listener вспомогательный слушатель
     */
    public KkmReportJob(KkmOperation op, ReportResultListener listener)
    {
        this.op = Objects.requireNonNull(op, "Operaion is not null");
        this.listener = listener;
    }

    @Override
    public void print(PrintModule printer)
    {
        log.info("Start report job");
        if (printer.getKkmModule() != null)
        {
            log.info("Printer has kkt module ");
            try
            {
                KkmModule kkmModule = printer.getKkmModule();
                ReportResult rr = null;
                // Only FormReportZMem runs a report. Any other operation leaves rr null, and that
                // null is still logged and passed to onResult.
                switch (op)
                {
                    case FormReportZMem:
                        rr = kkmModule.formReportZMem();
                        break;
                    default:

                }
                log.info("result=" + rr);
                if (listener != null)
                {
                    listener.onResult(rr);
                }
            }
            catch (PrintException | IOException ex)
            {
                // Only PrintException and IOException are caught here; any other exception
                // propagates to the caller of print.
                if (listener != null)
                {
                    listener.onFailure(ex);
                }
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onUnsupport();
            }
        }
    }

    @Override
    public String toString()
    {
        return "OperPrinterJob{" + '}';
    }

}
