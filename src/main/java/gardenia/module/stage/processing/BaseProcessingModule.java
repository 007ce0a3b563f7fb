/*
 * Common base for processing modules: process registers the module in ModuleStore as current
 * before delegating to the subclass's _process. The class also supplies type 5, an inactivity
 * timeout of 600, an empty cancel and the online check.
 */
package gardenia.module.stage.processing;

import gardenia.app.id.LoggerId;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.reference.service.Service;

public abstract class BaseProcessingModule implements ProcessingModule {

    private final Logger log = LoggerId.PAY;

    @Override
    public final void process(Environment environment) {
        log.info("\n");
        log.info("***** SELECT PROCESSING MODULE ************************************************");
        ModuleStore.setModule(this);
        _process(environment);
    }

    protected abstract void _process(Environment environment);

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int getInactivityTimeout() {
        return 600;
    }

    @Override
    public void cancel(Intent intent) {
    }

    /**
     * True only for a non-null pack whose session service uses Online or HalfOnline processing and
     * whose out sum is non-empty; the service comes from Session, not from the pack.
     */
    public boolean isOnlineProcessing(Pack pack) {
        if (pack == null) return false;
        Service s = Session.getService();
        return (s.getProcessingType() == ProcessingType.Online
                || s.getProcessingType() == ProcessingType.HalfOnline)
                && !pack.getSumResult().getOut().isEmpty();
    }
}
