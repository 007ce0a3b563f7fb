/*
 * Static helpers for keeper screens. They read a purchase sum from input data, build sum and
 * confirm screen descriptions styled with the current session service's icon and style, show a
 * screen while turning creation errors into a dialog, and reduce a data map to its input elements.
 * Each helper that sets an icon or style reads Session.getService(), so a service has to be
 * selected first.
 */
package gardenia.module.input.keeper;

import gardenia.app.FxEnv;
import gardenia.module.Environment;
import gardenia.module.Payment;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;
import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;
import plfx.util.Locator;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.TransactionSum;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.ConfirmScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;

public class KeeperHelper {

    public static Integer getSumPurchase(Map<String, Object> data) {
        // The result is in hundredths of the unit, or null when "#sum" is absent or of another
        // type.
        Object obj = data.get("#sum");
        Integer sum = null;

        if (obj != null) {
            if (obj instanceof TransactionSum) {
                sum = ((TransactionSum) obj).getSum();
            } else if (obj instanceof InputElement) {
                try {
                    InputElement ie = ((InputElement) obj);
                    // The original value is preferred over the displayed value. A decimal string
                    // is scaled by 100 and rounded, so "12.34" gives 1234 even though the double
                    // product is slightly below that. Text that cannot be parsed is swallowed and
                    // leaves null.
                    if (ie.getOriginalValue() != null && !ie.getOriginalValue().isEmpty()) {
                        sum = (int)Math.round(Double.parseDouble(ie.getOriginalValue()) * 100.d);
                    } else if (ie.getValue() != null && !ie.getValue().isEmpty()) {
                        sum = (int)Math.round(Double.parseDouble(ie.getValue()) * 100.d);
                    }
                } catch (NumberFormatException ex) {
                }
            } else if (obj instanceof Sum) {
                sum = ((Sum) obj).getValue();
            }
        }

        return sum;
    }

    public static CommonSumScreen getCommonSumScreen(Environment env, Payment p) throws InitException, ScreenCreateException {
        // A null payment is rejected before any screen is created.
        if (p == null) {
            throw new IllegalArgumentException("Payment is not set");
        }

        SumScreenDescription ssd = new SumScreenDescription();
        ssd.setType("sum");

        String img = Session.getService().getImage();
        if (img != null && !img.isEmpty()) {
            ssd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + img));
        } else {
            ssd.setIcon(null);
        }

        ssd.setStyleClass(Session.getService().getStyle());

        CommonSumScreen css = ScreenStore.getCommonSumScreen(ssd.getType());
        // The screen is initialised with the payment's data together with the session's service
        // and commission.
        css.init(ssd, InitModuleHelper.buildScreenInit(env, p.getData(), Session.getService(), Session.getCommission()));
        return css;
    }

    public static ConfirmScreenDescription getConfirmScreenDescription() throws InitException, ScreenCreateException {
        ConfirmScreenDescription sd = new ConfirmScreenDescription();
        // Only the description is built; unlike the sum helper, no screen is created or
        // initialised here.
        sd.setType("confirm/edit");

        String img = Session.getService().getImage();
        if (img != null && !img.isEmpty()) {
            sd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + img));
        } else {
            sd.setIcon(null);
        }

        sd.setStyleClass(Session.getService().getStyle());

        return sd;
    }

    public static void showScreenSafe(ScreenDescription sd, Map<String, Object> data, ScreenListener sl,
            Environment env, Logger log) {
        String icon = Session.getService().getImage();
        String styleClass = Session.getService().getStyle();
        
        // update icon and style class
        if (icon != null && !icon.isEmpty()) {
            sd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + icon));
        } else {
            sd.setIcon(null);
        }
        sd.setStyleClass(styleClass);

        // Only InitException and ScreenCreateException are caught here and reported through a
        // dialog and a notification; other exceptions reach the caller.
        try {
            showScreen(sd, data, sl, env, log);
        } catch (InitException | ScreenCreateException ex) {
            log.error("Error on show screen " + sd.getType(), ex);
            Dialog.show("module/menu/error_create");
            GuiNotifier.notifyError(ex);
        }
    }
    
    private static void showScreen(ScreenDescription sd, Map<String, Object> data, 
            ScreenListener listener, Environment env, Logger log) throws ScreenCreateException, InitException {
        log.info("------ Show screen: " + sd.getType() + ", title=" + sd.getTitle());
        try {
            CommonScreen current = ScreenStore.getCommonScreen(sd.getType());
            log.debug("Process message templates");
            // The listener and the session's screen description are set before init, and the
            // screen is shown only after init succeeds.
            current.setListener(listener);
            log.debug("Init screen");
            Session.setScreenDescription(sd);
            current.init(sd, InitModuleHelper.buildScreenInit(env, data));

            log.debug("Show screen");
            FxEnv.showScreen(current);
            
            log.debug("Complete");
        } catch (InitException ex) {
            // The exception is rethrown unchanged.
            throw ex;
        }
    }

    public static Map<String, InputElement> convert(Map<String, Object> data) {
        Map<String, InputElement> res = new HashMap<>();

        // Entries whose value is not an InputElement are dropped. Keys are cast to String, so a
        // key of another type raises ClassCastException.
        for (Map.Entry e : data.entrySet()) {
            if (e.getValue() instanceof InputElement) {
                res.put((String) e.getKey(), (InputElement) e.getValue());
            }
        }

        return res;
    }

}
