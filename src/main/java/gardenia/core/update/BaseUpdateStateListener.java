/*
 * Wraps the updater's lifecycle callbacks: each final callback reports a numeric state or an event
 * to the server, or both, and then delegates to the matching underscore hook that subclasses
 * implement. State 1 is sent from start, 2 from skip or success, and 3 from cancel or either
 * error. updateState forwards a state only when it differs from the last one, so repeats are sent
 * once. Event texts are labelled by getType from updateType.
 */
package gardenia.core.update;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.api.status.UpdateState;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.update.updater.StateListener;
import ru.softlogic.update.updater.UpdateMetric;
import ru.softlogic.update.updater.UpdateSize;

public abstract class BaseUpdateStateListener implements StateListener {

    private final ClientInterface server;
    private final short updateType;
    private final Logger log;
    /**
     * Starts at -1, so the first state passed to updateState always differs and is sent.
     */
    private short currentState = -1;

    public BaseUpdateStateListener(ClientInterface server, short updateType, Logger log) {
        if (server == null) {
            throw new NullPointerException("ClientInterface is null");
        }
        if (log == null) {
            throw new NullPointerException("Logger is null");
        }
        this.server = server;
        this.updateType = updateType;
        this.log = log;
    }

    @Override
    public final void onStart() {
        updateState((short) 1);
        _onStart();
    }

    @Override
    public final void onSkip() {
        updateState((short) 2);
        _onSkip();
    }

    @Override
    public final void onConfirm(UpdateSize updateSize) {
        // Size is shown in whole kilobytes by integer division, e.g. 5000 → 4 kB.
        server.sendEvent(new Event[]{new Event(EventType.Update, "Confirm " + getType() + " update: size="
                + (updateSize.getSize() / 1024) + " kB"
                + ", count=" + updateSize.getCount())});
        _onConfirm(updateSize);
    }

    @Override
    public final void onProgress(String fileName, int total, int progress) {
        _onProgress(fileName, total, progress);
    }

    @Override
    public final boolean onSuccess(UpdateMetric updateMetric) {
        updateState((short) 2);
        // Duration is divided by 1000 and printed with two decimals (2500 → 2.50 s). Speed is
        // size/1024 × 1000 / duration, so size 204800 with duration 2000 gives 100.00. A zero
        // duration makes the double division give Infinity or NaN in the text.
        String duration = String.format("%.2f", (updateMetric.getDuration() * 1.0 / 1000d));
        String speed = String.format("%.2f", (updateMetric.getSize() * 1.0 / 1024) * 1000 / updateMetric.getDuration());
        server.sendEvent(new Event[]{new Event(EventType.Update, "Update " + getType() + " success: size="
                + (updateMetric.getSize() / 1024) + " kB"
                + ", count=" + updateMetric.getCount()
                + ", duration=" + duration + " s"
                + ", speed=" + speed + " kBps")});
        return _onSuccess(updateMetric);
    }

    @Override
    public final void onCancel() {
        updateState((short) 3);
        _onCancel();
    }

    @Override
    public final void onLocalError(Exception ex, UpdateMetric updateMetric) {
        updateState((short) 3);
        _onLocalError(ex, updateMetric);
    }

    @Override
    public final void onGlobalError(Exception ex) {
        updateState((short) 3);
        // A null exception message appears as "null" in the event text.
        server.sendEvent(new Event[]{new Event(EventType.UpdateFault, "Update " + getType() + " failure: " + ex.getMessage())});
        _onGlobalError(ex);
    }

    /**
     * Public, so code outside the final callbacks can push a state through the same change check.
     */
    public void updateState(short state) {
        if (currentState != state) {
            log.info("Remote " + getType() + " state is change: " + currentState + "->" + state);
            currentState = state;
            server.sendUpdateState(new UpdateState(updateType, state));
        }
    }

    /**
     * Update types 0, 1 and 2 get a three-letter label, and any other value becomes "unk".
     */
    private String getType() {
        switch (updateType) {
            case 0: {
                return "app";
            }
            case 1: {
                return "ban";
            }
            case 2: {
                return "dat";
            }
            default: {
                return "unk";
            }
        }
    }

    abstract void _onStart();

    abstract void _onSkip();

    abstract void _onConfirm(UpdateSize updateSize);

    abstract void _onProgress(String fileName, int total, int progress);

    abstract boolean _onSuccess(UpdateMetric updateMetric);

    abstract void _onCancel();

    abstract void _onLocalError(Exception ex, UpdateMetric updateMetric);

    abstract void _onGlobalError(Exception ex);
}
