/*
 * Prints a copy of an earlier operation's document. It reads the checkcopy form, shows it, and on
 * the next action passes the number and pin fields to a background task that asks the server for
 * the matching operation. fixOperation prepares a found operation: it stores service data in the
 * session, looks up the menu item and service type, and fills display titles and views. The first
 * printer job built from the operation then goes to the spooler. The cancel callback from the
 * latest screen action is kept and given to the not found and network error dialogs.
 */
package gardenia.module.utility.chcopy;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.core.menu.GroupByMenuItemVisitor;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.task.Task;
import gardenia.module.CancelDialogListener;
import gardenia.module.input.ExitModuleListener;
import gardenia.module.utility.BaseUtilityModule;
import gardenia.session.Session;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.text.Formatter;
import ru.softlogic.input.model.field.text.SimpleFormatter;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.operation.Operation;
import ru.softlogic.parser.ParseException;
import ru.softlogic.provider.ProviderType;

public class DocCopy extends BaseUtilityModule {

    private final Logger log = LoggerId.UTILITY;
    /**
     * Set on every screen action and read later by the task's dialogs, which run after onAction
     * has returned.
     */
    private Runnable cancelListener;

    public DocCopy() {
    }

    @Override
    public void _start(Map<String, Object> data) {
        log.info("Run document copy module");
        try {
            // Any failure to read, build or initialise the form ends the module through exit with
            // that exception.
            ScreenDescription sd = readUtilityForm("checkcopy",
                    Locale.getDefault());
            CommonScreen cs = ScreenStore.getCommonScreen(sd.getType());
            Session.setScreenDescription(sd);
            cs.init(sd, createScreenInit(null));
            cs.setListener(new LocalScreenListener());
            FxEnv.showScreen(cs);
        } catch (ScreenCreateException
                | InitException
                | ParseException ex) {
            exit(ex);
        }
    }

    private class LocalScreenListener extends BaseScreenListener {

        @Override
        public void onAction(String action,
                Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action + ", data=" + data);
            // Stored before the branch so that RequestAccountTask can hand it to its dialogs.
            DocCopy.this.cancelListener = cancelListener;
            if (ActionType.isNext(action)) {
                InputElement number = (InputElement) data.get("number");
                InputElement pin = (InputElement) data.get("pin");
                // process runs the task; execute does the server request and onResult or onError
                // handle its outcome.
                new RequestAccountTask(number.getValue(), pin.getValue()).process();
            } else if (ActionType.isPrev(action)) {
                DocCopy.this.back();
            } else {
                // Any action other than next or previous exits the module.
                DocCopy.this.exit();
            }

        }

    }

    private class RequestAccountTask extends Task {

        private final String number, pin;

        public RequestAccountTask(String number, String pin) {
            this.number = number;
            this.pin = pin;
        }

        @Override
        protected String getWaitId() {
            return "doccopy.get.data";
        }

        @Override
        protected Object execute() throws Exception {
            log.info("Request doc copy: oper=" + number);
            // number is parsed as a long, so input such as 12a throws NumberFormatException from
            // execute before any request is sent.
            return FxEnv.getConnector().checkCopy(Long.parseLong(number), pin);
        }

        @Override
        protected void onResult(Object object) {
            log.info("Result: " + object);
            Operation op = (Operation) object;
            // A null operation leads to the not found dialog, which gets the stored cancel
            // callback.
            if (op == null) {
                log.info("Operation is null");
                Dialog.show("module/utility/dcopy/notfound",
                        new CancelDialogListener(cancelListener));
            } else {
                // Runs before printing, so the job built from op includes the copy flag, service
                // type and filled titles and views.
                DocCopy.this.fixOperation(op);
                log.info("Views=" + op.getViews() + ", titles=" + op.getTitles()
                        + ", form=" + op.getForm() + ", point=" + op.getPoint()
                        + ", dealer=" + op.getDealer());
                log.info("Sum result: " + op.getSumResult());
                FxEnv.getPrintSpooler().print(
                        (PrinterJob) PrnUtils.createPrinterJob(op, false).get(0));
                Dialog.show("module/utility/dcopy/success",
                        new ExitModuleListener(DocCopy.this));
            }
        }

        @Override
        public void onError(Exception ex) {
            log.error(ex,ex);
            // A failed request shows the network error dialog with the same stored cancel callback
            // as the not found case.
            Dialog.show("module/utility/dcopy/neterror",
                    new CancelDialogListener(cancelListener));
        }

    }

    /**
     * Prepares a fetched operation for reprinting by marking it as a copy, setting session service
     * and commission, and filling missing display titles and views.
     */
    private void fixOperation(Operation op) {
        if (op == null) {
            return;
        }

        Session.setService(op.getService());
        Session.setCommission(op.getCommission());
        // Walks the menu for the item matching the operation's service id; if none is found, this
        // is only logged and the rest still runs.
        MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(
                op.getService().getId());
        MenuUtils.processMenu(mbsiv);
        if (mbsiv.getMenuItem() != null) {
            log.info(mbsiv.getMenuItem());
            // A second walk takes the group of the found item, and its service type is stored on
            // both the operation and the session.
            GroupByMenuItemVisitor gbmiv = new GroupByMenuItemVisitor(
                    mbsiv.getMenuItem());
            MenuUtils.processMenu(gbmiv);
            op.setServiceType(gbmiv.getServiceType());

            Session.setSelectedItem(mbsiv.getMenuItem());
            Session.setServiceType(gbmiv.getServiceType());
        } else {
            log.error("Menu item by service id " + op.getService().getId()
                    + " not found");
        }

        op.setCopy(true);
        if (op.getService() != null) {
            // For mobile services, the id1 form value is formatted with the mask 8(***)***-****,
            // and both the maps and the input element get that text and the fixed title.
            if (op.getService().getProviderType() == ProviderType.Mobile) {
                Formatter formatter = new SimpleFormatter("8(***)***-****");
                op.getTitles().put("id1", "Номер");
                op.getViews().put("id1", formatter.format(op.getForm().get("id1")));
                InputElement ie = op.getInputElements().get("id1");
                if (ie != null) {
                    ie.setKeyTitle("Номер");
                    ie.setValueTitle(formatter.format(op.getForm().get("id1")));
                }
            } else {
                // Other services keep their own text: missing id1 and id2 titles become empty
                // strings, the id1 view falls back to the raw form value, and an id2 view is added
                // only when the form has an id2 value.
                fixIe(op.getInputElements().get("id1"));
                fixIe(op.getInputElements().get("id2"));
                if (op.getViews().get("id1") == null) {
                    op.getViews().put("id1", op.getForm().get("id1"));
                }
                if (op.getTitles().get("id1") == null) {
                    op.getTitles().put("id1", "");
                }
                if (op.getTitles().get("id2") == null) {
                    op.getTitles().put("id2", "");
                }
                if (op.getViews().get("id2") == null
                        && op.getForm().get("id2") != null) {
                    op.getViews().put("id2", op.getForm().get("id2"));
                }
            }
        }
    }

    /**
     * Replaces null key and value titles with empty strings; a null element is ignored.
     */
    private void fixIe(InputElement ie) {
        if (ie != null) {
            if (ie.getKeyTitle() == null) {
                ie.setKeyTitle("");
            }
            if (ie.getValueTitle() == null) {
                ie.setValueTitle("");
            }
        }
    }

    @Override
    protected boolean isPaperRequire() {
        // Reports that this module needs paper, since its result is a printed copy.
        return true;
    }

}
