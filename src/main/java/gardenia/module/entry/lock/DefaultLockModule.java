/*
 * Shows the lock screen and watches keypad input for a four-key PIN; a match starts the utility
 * module of type 2, which the log calls the service menu. The screen is created on the first start
 * and reused after that. Each start clears the PIN, registers the module in ModuleStore and
 * attaches new key and screen listeners. The inner key listener shares pin and lastClick with this
 * instance. Barcodes go to an EntryBarcodeListener, and cancel lets the intent through only when
 * the terminal error code has changed.
 */
package gardenia.module.entry.lock;

import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.state.StateFacade;
import gardenia.core.state.TerminalState;
import gardenia.core.timer.Timer;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.entry.EntryBarcodeListener;
import gardenia.module.input.ModuleCreateException;
import gardenia.module.utility.UtilityModule;
import gardenia.module.utility.UtilityModuleFactory;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.input.keyboard.KeyboardListener;
import plfx.screen.ScreenCreateException;
import plfx.screen.utility.lock.LockScreen;
import plfx.screen.utility.lock.LockScreenFactory;
import plfx.shell.ScreenModule;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;

public class DefaultLockModule implements LockModule {
    private ScreenModule sm;
    private TerminalState lastState;
    private LockScreen screen;
    /**
     * Time of the previous key press, in Timer.currentSec() seconds; it starts at 0, so the first
     * press always starts a new PIN.
     */
    private long lastClick;
    private String pin;

    private final Logger log = LoggerId.UTILITY;
    private final BarcodeListener listener = new EntryBarcodeListener();

    public DefaultLockModule(ScreenModule sm) {
        // The shell is required up front because start shows the screen through it.
        if (sm == null) {
            throw new NullPointerException("Shell");
        }
        this.sm = sm;
    }

    @Override
    public void start() {
        log.info("-----------------------------------------------------------");
        log.info("Run lock module");
        pin = "";
        ModuleStore.setModule(this);
        // If creating the screen fails, start logs the error and returns without showing anything;
        // screen stays null, so the next start tries again.
        try {
            if (screen == null) {
                screen = LockScreenFactory.createLockScreen();
            }
        } catch (ScreenCreateException ex) {
            log.info("Error on create lock screen", ex);
            return;
        }
        // The listeners are replaced on every start, so the shared screen always reports to this
        // module.
        screen.setKeyboardListener(new LocalKeyboardListener());
        screen.setScreenListener(new LocalScreenListener());
        sm.show(screen.getTemplate());
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getInactivityTimeout() {
        return 1;
    }

    @Override
    public void cancel(Intent intent) {
        TerminalState state = StateFacade.getState();
        // The first call has no lastState and always passes. Later calls pass only when the error
        // code differs from the one recorded. For example, codes 0 then 0 process once, while 0
        // then 5 process twice.
        if (lastState == null || lastState.getErrorCode() != state.getErrorCode()) {
            log.info("State was changed: " + lastState + "->" + state + ", go to main menu");
            lastState = state;
            intent.process();
        }
    }

    /** {@inheritDoc} */
    @Override
    public BarcodeListener getBarcodeScannerListener() {
        return listener;
    }

    /** Обработчик нажатий на кнопки клавиатуры */
    private class LocalKeyboardListener implements KeyboardListener {
        public void onKeyPress(char key) {
            log.info("Press key");
            long current = Timer.currentSec();
            // A pause of more than five seconds discards what was typed. Presses at 10 and 12 s
            // build a two-key PIN; a press at 18 s starts over with just that key.
            if ( (current - lastClick) > 5) { // > 5 сек
                pin = "" + key;
            } else {
                pin = pin + "" + key;
            }
            lastClick = current;
            log.info("Current pin length: " + pin.length());

            // The check runs only at exactly four keys. A mismatch clears the PIN. A match leaves
            // it as is, so more presses within five seconds make it longer and skip the check.
            if (pin.length() == 4) {
                String value = "1643";
                Point p = References.getPoint();
                // The reference value is the first four characters of the point's secret phone,
                // but only when that phone has at least four characters.
                if (p != null && p.getSecretPhone() != null && p.getSecretPhone().length() >= 4)
                    value = p.getSecretPhone().substring(0, 4);
                log.info("Etalon value is set");
                if (pin.equals(value)) {
                    log.info("Try to open service menu");
                    try {
                        UtilityModule um = UtilityModuleFactory.getModule(2);
                        um.start(null);
                    } catch (ModuleCreateException ex) {
                        GuiNotifier.notifyError(ex);
                    }
                } else {
                    log.error("Pin-code is wrong");
                    pin = "";
                }
            }
        }

        public void onEnter() { }
        public void onClearLast() { }
        public void onClear() { }

        public void onCancel() {}

    }

    /** Обработчик действий на экране (действие кнопка и т. д.) */
    private class LocalScreenListener extends BaseScreenListener {
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) { }
    }
}
