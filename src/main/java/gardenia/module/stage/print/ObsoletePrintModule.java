/*
 * Decides whether the receipt for a finished operation is printed, prepares the operation, prints
 * it through the spooler and then hands the environment to the ending module. _print(Environment)
 * stores the environment and picks one of four cases. A set warning-mask bit, an unset dialog
 * setting, or a cancelled payment with payback type 3 skip printing. The service's confirm dialog
 * lets the user choose, and any other case prints. _print(boolean) runs the shared steps and calls
 * the ending module whether or not it printed.
 */
package gardenia.module.stage.print;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.core.state.StateFacade;
import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.session.Session;

import java.util.List;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.service.Service;

public class ObsoletePrintModule extends BasePrintModule {

    /**
     * Set by _print(Environment) so _print(boolean), which may run later from the dialog callback,
     * can read the pack and the operation.
     */
    private Environment environment;

    @Override
    protected void _print(Environment environment) {
        this.environment = environment;

        Pack pack = environment.getPack();
        Service srv = Session.getService();

        boolean isCancel = Session.getPaymentEndingState().isCancel();
        // Only bit 1 of the state's warning mask is tested; when it is set, printing is skipped
        // before any service setting is read.
        boolean printReqWarning = (StateFacade.getState().getWarningMask() & 1) != 0;

        if (printReqWarning) {
            _print(false);
        } else if (srv.getPrintCheckDialog() == null || (isCancel && pack.getPaybackType() == 3)) {
            _print(false);
        } else if (srv.getPrintCheckDialog() && pack.getPaybackType() != 1 && pack.getPaymentType() == 0) {
            Dialog.show("module/print/confirm", (actionId) -> {
                _print(actionId == 0);
            });
        } else {
            _print(true);
        }
    }

    /**
     * Shared by all four cases; canPrint only decides whether printer jobs are created, and every
     * other step runs either way.
     */
    private void _print(boolean canPrint) {
        Pack p = environment.getPack();
        Operation operation = environment.getPrintOperation();

        if (operation instanceof GroupOperation) {
            log.info("Print group operation by one check: " + p.isPrintByOne());
            // A group operation is replaced by the result of PrnUtils.processTotalComm before the
            // keeper and change are set on it.
            operation = PrnUtils.processTotalComm((GroupOperation) operation);
            log.info("Print group operation");
        } else {
            log.info("Print single operation");
        }

        NewKeeper2 currentKeeper = environment.getCurrentKeeper();
        // The operation gets the in-keeper derived from the environment's current keeper, and
        // PackUtility.setChange adds change from the same keeper.
        operation.setKeeper(PackUtility.getInKeeper(currentKeeper));
        PackUtility.setChange(operation, currentKeeper);
        log.info("print module    " + operation.getKeeper());
        log.debug("    " + operation.getSumResult());

        // Stored in the session under "operation" even when printing is skipped.
        Session.setItem("operation", operation);

        if (canPrint) {
            // The pack's print-by-one flag decides how createPrinterJob splits the operation into
            // jobs, each sent to the spooler.
            List<PrinterJob> printerJobs = PrnUtils.createPrinterJob(operation, p.isPrintByOne());
            printerJobs.stream().forEach(job -> FxEnv.getPrintSpooler().print(job));
        } else {
            log.info("Skip printing");
        }

        environment.getModules().getEndingModule().end(environment);
    }
}
