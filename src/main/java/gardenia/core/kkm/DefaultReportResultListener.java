/*
 * Reacts to KKM report outcomes by logging them and then, via runLater, showing a dialog. An error
 * result or a thrown exception stores its message in the session under kkm_message before the
 * dialog opens. An unsupported device gets its own dialog with no message.
 */
package gardenia.core.kkm;

import gardenia.app.id.LoggerId;
import gardenia.module.CancelDialogListener;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;
import plfx.util.TerminalPlatform;

import ru.softlogic.hdw.dev.printer.ReportResult;
import ru.softlogic.hdw.dev.printer.kkm.ReportResultListener;

/**
 * Слушатель печати отчётов. По умолчанию отображает сообщения об ошибке
 */
public class DefaultReportResultListener implements ReportResultListener
{

    private final Logger log = LoggerId.PRINT;

    @Override
    public void onResult(ReportResult result)
    {
        log.info("Result of receipt of the report: " + result);
        TerminalPlatform.runLater(() -> {
            // A successful result is only logged, and no dialog is shown for it.
            if (result.isError())
            {
                Session.setItem("kkm_message", result.getMessage());
                Dialog.show("action/reports/kkm_report_error", new CancelDialogListener(null));
            }
        });
    }

    @Override
    public void onFailure(Exception exception)
    {
        log.info("Error of receipt of the report: " + exception);
        TerminalPlatform.runLater(() -> {
            // Uses the same session key as the error-result branch, but the text comes from the
            // exception and the dialog differs.
            Session.setItem("kkm_message", exception.getMessage());
            Dialog.show("action/reports/kkm_report_exception", new CancelDialogListener(null));
        });
    }

    @Override
    public void onUnsupport()
    {
        log.info("Device not supported this option");
        TerminalPlatform.runLater(()
                -> Dialog.show("action/reports/kkm_report_unsupport", new CancelDialogListener(null))
        );
    }

}
