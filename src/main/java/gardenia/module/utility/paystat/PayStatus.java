/*
 * Runs a payment status lookup: it loads the paystatus form and shows it with the reference point
 * id as initial data. On Next, the listener checks and converts the entered account, sum, date,
 * check number and point, then a RequestTask calls the connector's findOperation and shows a
 * result or error dialog. The cancel runnable from the latest action is kept in a shared field, so
 * the task's later dialogs can use the same runnable.
 */
package gardenia.module.utility.paystat;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.task.Task;
import gardenia.module.CancelDialogListener;
import gardenia.module.utility.BaseUtilityModule;
import gardenia.session.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.reference.References;
import ru.softlogic.srv.api.oth.FindOperationResult;

public class PayStatus extends BaseUtilityModule {
    /**
     * Day.month.year pattern, used to turn a days-ago count into a date string.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    private final Logger log = LoggerId.UTILITY;
    private Runnable cancel;

    @Override
    protected void _start(Map<String, Object> data) {
        log.info("Run payment status module");
        try {
            ScreenDescription sd = readUtilityForm("paystatus", Locale.getDefault());
            int fsize = sd.getSequence().getFields().size();
            // The form must define 4 or 5 fields; any other count becomes a ParseException and
            // ends the module through exit.
            if (fsize < 4 || fsize > 5)
                throw new ParseException("Wrong number of fields: " + sd.getSequence().getFields().size());
            Map<String, Object> obj = new HashMap<>();
            // The reference point id goes under key point into the initial data handed to
            // createScreenInit.
            obj.put("point", new InputElement("point", "point", Integer.toString(References.getPoint().getId())));
            log.info("Open screen type: " + sd.getType());
            CommonScreen cs = ScreenStore.getCommonScreen(sd.getType());
            Session.setScreenDescription(sd);
            cs.init(sd, createScreenInit(obj));
            cs.setListener(new LocalScreenListener());
            FxEnv.showScreen(cs);
        } catch (InitException | ParseException | ScreenCreateException ex) {
            exit(ex);
        }
    }

    private class LocalScreenListener extends BaseScreenListener {
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            // Kept for RequestTask, whose result and error dialogs are shown after this method
            // returns and need the same cancel runnable.
            cancel = cancelListener;
            // Next checks the inputs and sends the request, prev goes back, and any other action
            // cancels the module; doc and point are null-checked, while account, sum and date are
            // used directly.
            if (ActionType.isNext(action)) {
                log.info(data);
                InputElement account = (InputElement) data.get("account");
                InputElement sm = (InputElement) data.get("sum");
                InputElement date = (InputElement) data.get("date");
                InputElement doc = (InputElement) data.get("doc");
                InputElement point = (InputElement) data.get("point");
                // The sum is converted to hundredths: "10.5" gives 1050, and "12.34" gives 1234
                // after rounding.
                int sum = Math.round(Float.parseFloat(sm.getValue()) * 100);
                String d = date.getValue();
                // A plain number means the count of days before today
                if (d.matches("\\d+")) {
                    Calendar cal = new GregorianCalendar();
                    cal.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(date.getValue()));
                    d = sdf.format(cal.getTime());
                }
                // The check number stays null when the doc field is absent or is not 1 to 5
                // digits; "0" or "40000" match the pattern but fall outside 1..32500, so error_doc
                // is shown and no request is sent.
                Integer docNum = null;
                if (doc != null) {
                    if (doc.getValue().matches("^\\d{1,5}$")) {
                        docNum = Integer.parseInt(doc.getValue());
                        if (docNum < 1 || docNum > 32500) {
                            Dialog.show("module/utility/paystate/error_doc", new CancelDialogListener(cancelListener));
                            return;
                        }
                    }
                }
                // With no point field the reference point id is used; the 1..32767 check keeps the
                // later cast to short from wrapping.
                int pnt = point == null ? References.getPoint().getId() : Integer.parseInt(point.getValue());
                if (pnt < 1 || pnt > 32767) {
                    Dialog.show("module/utility/paystate/error_point", new CancelDialogListener(cancelListener));
                    return;
                }
                (new RequestTask(account.getValue(), sum, d, docNum, (short)pnt)).process();
            } else
            if (ActionType.isPrev(action))
                PayStatus.this.back();
            else
                PayStatus.this.cancel(null);
        }
    }

    /**
     * Holds the converted inputs for the lookup; the connector takes them in point, check number,
     * date, account, sum order, which is not the constructor's order.
     */
    private class RequestTask extends Task {
        private final String account;
        private final int sum;
        private final String date;
        private final Integer checkNumber;
        private final short point;

        public RequestTask(String account, int sum, String date, Integer checkNumber, short point) {
            this.account = account;
            this.sum = sum;
            this.date = date;
            this.checkNumber = checkNumber;
            this.point = point;
        }

        protected String getWaitId() {
            return "paystatus.get.data";
        }

        protected Object execute() throws Exception {
            log.info("Make request, data=" + account + ", " + sum + ", " + date + ", " + checkNumber + ", " + point);
            return FxEnv.getConnector().findOperation(point, checkNumber, date, account, sum);
        }

        protected void onResult(Object object) {
            log.info(object);
            FindOperationResult fr = (FindOperationResult)object;
            // The operation state is put in the session under payment_state before the result
            // dialog is shown.
            Session.setItem("payment_state", fr.getState());
            Dialog.show("module/utility/paystate/result", new CancelDialogListener(cancel));
        }

        protected void onError(Exception ex) {
            log.error("Error on online request", ex);
            Dialog.show("module/utility/paystate/error_network", new CancelDialogListener(cancel));
        }

        @Override
        public String toString() {
            // Fixed text; none of the request fields are included.
            return "RequestTask{}";
        }
    }
}
