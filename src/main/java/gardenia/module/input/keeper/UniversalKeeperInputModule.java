/*
 * Adapts UniversalInputModule to keeper services. Results go to an AtmInputListener, and state is
 * shared through a KeeperContext that every start restores and then registers this module in. A
 * redirect is reported to the listener and relaunched through KeeperInputLauncher without the
 * confirm screen. A payment reports the cleared data and the amount, with no alternate service id.
 */
package gardenia.module.input.keeper;

import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.input.uni.UniversalInputModule;

import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;

import ru.slkf.atm.AtmInputListener;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;

/**
 * Обертка {@link UniversalInputModule} для услуг хранителей
 */
public class UniversalKeeperInputModule extends UniversalInputModule implements KeeperInputModule {
    /**
     * Set by the launcher before each start and used without a null check.
     */
    private AtmInputListener listener;

    private final KeeperContext context;

    public UniversalKeeperInputModule(KeeperContext context) {
        this.context = context;
    }

    @Override
    public void setListener(AtmInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void _start(Environment environment) {
        // The context is restored before this module is registered as the last one.
        context.restore();

        context.setLastIM(this);

        super._start(environment);
    }

    @Override
    public void restore() {
        _restore();
        context.restore();
    }

    @Override
    protected void _redirect(short serviceId, Map<String, Object> params) {
        log.info("Requested redirect to service: "+serviceId);
        listener.onRedirect(serviceId);

        // Deferred to the JavaFX application thread; false skips the confirm screen for the
        // redirected service.
        Platform.runLater(() -> KeeperInputLauncher.launch(serviceId, listener, params, context, false));
    }

    @Override
    protected void back() {
        listener.onBack();
    }

    @Override
    public void cancel(Intent intent) {
        // Type 0 intents go to the context; null or any other type exits through the listener.
        if (intent != null && intent.getType() == 0)
            context.cancel(intent);
        else
            listener.onExit();
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    protected void _startPayment(Environment environment, SumScreenDescription ssd, Map<String, Object> data) {
        // No Sum is available here, so the amount passed on is null.
        _startPayment(environment, ssd, data, null);
    }

    @Override
    protected void _startPayment(Environment environment, ScreenDescription ssd, Map<String, Object> data, Sum oper) {
        // Unlike the mobile variant, no alternate service id is ever sent.
        listener.onPay(
                StoreHelper.clear(data),
                null,
                oper != null ? oper.getValue() : null
        );
    }

    @Override
    protected void onUnknownAction(String action, Map<String, Object> data, Runnable cancelListener) {
        // Runs the cancel callback when present, then reports the action name.
        Optional.ofNullable(cancelListener).ifPresent(Runnable::run);
        listener.onAction(action);
    }
}
