/*
 * Shows a calibration screen through the custom shell module and reports the outcome to the server
 * as a device status. start builds the screen on the first call and reuses it afterwards,
 * re-initialising it each time, then shows its template with a timeout of 30 and keeps the
 * returned handler. The screen listener and the timeout listener both close through that handler
 * before sending their status, so they depend on start having stored it.
 */
package gardenia.module.utility.calib;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.module.utility.UtilityModule;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.ScreenCreateException;
import plfx.screen.utility.calib.CalibListener;
import plfx.screen.utility.calib.CalibScreen;
import plfx.screen.utility.calib.CalibScreenFactory;
import plfx.shell.custom.Handler;
import plfx.shell.custom.TimeoutListener;

import ru.softlogic.srv.api.status.DeviceStatus;

public class Calibrator implements UtilityModule {

    /**
     * Created once and kept across starts; it stays null when creation fails, so the next start
     * tries again.
     */
    private CalibScreen screen;
    /**
     * Handle to the screen as last shown, replaced on each start; every outcome closes the screen
     * through it.
     */
    private Handler handler;
    private final Logger log = LoggerId.UTILITY;

    public Calibrator() {
    }

    @Override
    public void start(Map<String, Object> data) {
        if (screen == null) {
            try {
                screen = CalibScreenFactory.createScreen();
                // The listener is attached only when the screen is built, so later starts reuse
                // the same one.
                screen.setListener(new LocalCalibListener());
            } catch (ScreenCreateException ex) {
                // If the screen cannot be created, the failure is logged and reported to the
                // server as an error, and start ends here without showing anything.
                log.error("Cannot create calib screen, send error to server", ex);
                FxEnv.getConnector().sendStatus(new DeviceStatus((short) 13,
                        2));
                return;
            }
        }
        // init runs on every start, including when an existing screen is reused, and always before
        // the template is shown.
        screen.init();

        // 30 is passed as the timeout for the shown template; when it expires,
        // LocalTimeoutListener closes the screen and reports the error result.
        handler = FxEnv.getCustomModule().show(
                screen.getTemplate(), new LocalTimeoutListener(), 30);
    }

    // Calibration status 13 is reported with result 0 (ok), 1 (cancel) or 2 (error)
    private class LocalTimeoutListener implements TimeoutListener{

        @Override
        public void onTimeout() {
            // Closes through the handler stored by the most recent start before reporting.
            handler.close();
            log.info("Close calib screen by timeout, send error to server");
            FxEnv.getConnector().sendStatus(new DeviceStatus((short) 13,
                    2));
        }
        
    }
    
    
    private class LocalCalibListener implements CalibListener {

        @Override
        public void onSuccess() {
            handler.close();
            FxEnv.getConnector().sendStatus(new DeviceStatus((short) 13,
                    0));
        }

        @Override
        public void onCancel() {
            handler.close();
            FxEnv.getConnector().sendStatus(new DeviceStatus((short) 13,
                    1));
        }
        
    }
}
