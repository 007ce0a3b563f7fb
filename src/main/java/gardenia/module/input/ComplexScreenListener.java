/*
 * Base listener that screens a 'next' action before handing it to the subclass's _onAction, while
 * every other action goes straight there. For 'next' it first rejects clients whose entered value
 * is on the black personal-number list, then offers a console dialog if an entered value equals
 * the point's secret phone, then asks for confirmation when the data carries an '#invalid' marker.
 * Each check that shows a dialog returns at once, and the dialog's callback decides whether the
 * chain goes on.
 */
package gardenia.module.input;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.module.CancelDialogListener;
import gardenia.module.Environment;
import gardenia.module.utility.UtilityModuleFactory;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;
import plfx.skin.Skin;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.reference.References;
import ru.softlogic.reference.bwlist.PersonalNumber;
import ru.softlogic.reference.bwlist.PersonalNumberType;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;

public abstract class ComplexScreenListener extends BaseScreenListener {
    
    private InputModule inputModule;

    private Environment environment;
    
    private final Logger log = LoggerId.PAY;
    
    public ComplexScreenListener (InputModule inputModule) {
        if(inputModule == null) {
            throw new NullPointerException("InputModule");
        }
        this.inputModule = inputModule;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public final void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
        log.info("Process action: " + action);
        if (ActionType.isNext(action)) {
            //Проверка на нежелательного клиента
            if (isUnwantedClient(data)) {
                GuiNotifier.notifyProblem("Unwanted client: " + StoreHelper.getMainValue(data));

                Dialog.show("module/listener_unwanted", new CancelDialogListener(cancelListener));
                return;
            }
            // The secret-phone check runs only when the point has a secret phone, data is present,
            // the keeper from the pay environment is empty and exactly one skin exists; otherwise
            // the flow goes straight to the invalid-data check.
            if ((Session.getPoint().getSecretPhone() != null) && (data != null) && Session.getPayEnv().getKeeper().isEmpty() && (Skin.getAllSkins().size() == 1)) {
                String phone = Session.getPoint().getSecretPhone();
                log.info("Secret phone is set");
                InputElement num = null;
                // Any InputElement value equal to the phone opens the dialog; other map values are
                // ignored, and the first match ends the method, leaving the next step to the
                // callback.
                for (Object obj : data.values()) {
                    if (obj instanceof InputElement) {
                        InputElement ie = (InputElement) obj;
                        if (num == null) {
                            num = ie;
                        }
                        if (phone.equals(ie.getValue())) {
                            log.info("User input secret number, show dialog");
                            // Action 0 switches to the utility module; any other action resumes
                            // the normal path through _checkInvalide, so the secret number then
                            // proceeds like ordinary input.
                            Dialog.show("module/listener_console", actionId -> {
                                if (actionId == 0) {
                                    log.info("Go to admin module");
                                    // 2 - системная утилита
                                    UtilityModuleFactory.runQuietly(2);
                                } else {
                                    log.info("Skip admin module");
                                    _checkInvalide(action, data, cancelListener);
                                }
                            });
                            return;
                        }
                    }
                }
            }
            _checkInvalide(action, data, cancelListener);
        } else {
            _onAction(action, data, cancelListener);
        }
    }
    
    /**
     * data must not be null here, since containsKey is called on it directly.
     */
    private void _checkInvalide(String action,  Map<String, Object> data, Runnable cancelListener) {
        log.info("Check invalid data");
        if (data.containsKey("#invalid")) {
            // The marker is removed before the dialog, so a confirmed action reaches _onAction
            // without it, and after cancelling, a repeated next passes this check unasked.
            data.remove("#invalid");
            log.info("Invalid input data. Ask about payment");
            Dialog.show("module/listener_invalide", actionId -> {
                if (actionId == 0) {
                    log.info("User confirm wrong data");
                    // Confirming sends a NumberFault event with the current service name and the
                    // data values before continuing.
                    FxEnv.getConnector().sendEvent(new Event[]{new Event(EventType.NumberFault,
                            Session.getService().getName() + ": " + data.values())});
                    _onAction(action, data, cancelListener);
                } else {
                    log.info("Stayed here");
                    cancelListener.run();
                }
            });
        } else {
            _onAction(action, data, cancelListener);
        }
    }   

    /**
     * Проверка на нежелательного клиента.
     * 
     * @param form форма
     * @return true, если клиент нежелательный и иначе false.
     */
    public static boolean isUnwantedClient(Map<String, Object> form) {
        // A null form counts as not unwanted, and a null personal-number list also gives false.
        if (form == null) {
            return false;
        }
        PersonalNumber[] numbers = References.getPersonalNumbers();
        if (numbers != null) {
            for (PersonalNumber pn : numbers) {
                // Only Black entries count; each is compared by exact equality with the value of
                // every InputElement in the form, and the first match returns true.
                if (pn.getType() == PersonalNumberType.Black) {
                    for (Map.Entry<String, Object> e : form.entrySet()) {
                        if (e.getValue() instanceof InputElement) {
                            InputElement ie = (InputElement)e.getValue();
                            if (pn.getNumber().equals(ie.getValue())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Receives every non-next action directly, and a next action only after all checks pass or a
     * dialog confirms it.
     */
    public abstract void _onAction(String action, Map<String, Object> data, Runnable cancelListener);
}
