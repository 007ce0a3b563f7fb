/*
 * Adapts the advanced input flow to an external keeper module by forwarding each navigation,
 * payment and exit event to the AtmInputListener given through setListener, instead of handling it
 * here. The shared KeeperContext is restored on start and told which module instance is current.
 * The listener starts as null, so setListener has to be called before any callback that uses it.
 */
package gardenia.module.input.keeper;

import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.input.adv.AdvancedInputModule;

import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.slkf.atm.AtmInputListener;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;

public class AdvancedKeeperInputModule extends AdvancedInputModule implements KeeperInputModule {

    private AtmInputListener listener;

    private final KeeperContext context;

    public AdvancedKeeperInputModule(KeeperContext context) {
        this.context = context;
    }

    @Override
    public void setListener(AtmInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void _start(Environment environment) {
        // The context is restored and this instance recorded as the last input module before the
        // base start runs, so KeeperContext.restoreInputModule can later reattach a listener to
        // it.
        context.restore();
        context.setLastIM(this);
        super._start(environment);
    }

    @Override
    public void restore() {
        // Own state is restored first, then the shared context's.
        _restore();
        context.restore();
    }

    @Override
    protected void _redirect(short serviceId, Map<String, Object> params) {
        log.info("Requested redirect to service: " + serviceId);
        // The listener hears of the redirect first. A new module for serviceId is then launched
        // later on the JavaFX thread, with the same listener, params and context, and with
        // startConfirm set to false.
        listener.onRedirect(serviceId);
        Platform.runLater(() -> KeeperInputLauncher.launch(serviceId, listener, params, context, false));
    }

    @Override
    protected void back() {
        listener.onBack();
    }

    @Override
    public void cancel(Intent intent) {
        // A null intent or any type other than 0 ends the session through the listener. Only type
        // 0 reaches the context, whose cancel reports a timeout to the keeper module.
        if (intent == null || intent.getType() != 0) {
            listener.onExit();
        } else {
            context.cancel(intent);
        }
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    protected void _startPayment(Environment environment, SumScreenDescription ssd, Map<String, Object> data) {
        _startPayment(environment, ssd, data, null);
    }

    @Override
    protected void _startPayment(Environment environment, ScreenDescription ssd, Map<String, Object> data, Sum oper) {
        // No payment runs here: the cleared data and the raw value of the operation sum, or null
        // when there is none, go to the listener.
        listener.onPay(StoreHelper.clear(data), null, (oper != null ? oper.getValue() : null));
    }

    @Override
    protected void startPayment(Environment environment, SumScreenDescription ssd, Map<String, Object> data, Sum operationSum, Service srv, Commission comm, Object pCart) throws InitException {
        // Group payments are refused with a log entry, an error dialog and a GUI notification; the
        // listener is not told.
        log.error("Group operations are not supported by this module");
        Dialog.show("module/input/error_exit");
        GuiNotifier.notifyError("Group operations are not supported by this module");
    }

    @Override
    protected void onUnknownAction(String action, Map<String, Object> data, Runnable cancelListener) {
        // A cancel listener, if one is given, runs before the action name is passed on.
        Optional.ofNullable(cancelListener).ifPresent(Runnable::run);
        listener.onAction(action);
    }

    @Override
    protected void exit(Exception ex) {
        log.info("Finish module with error: ", ex);

        // Cleanup, the error dialog and the one-time notification all happen before the listener
        // is told to exit.
        beforeClose();
        Dialog.show("module/input/error_exit");
        GuiNotifier.notifyErrorOnce(ex.getMessage());

        listener.onExit();
    }

}
