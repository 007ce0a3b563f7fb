/*
 * Default entry-module behaviour: the inactivity timeout is looked up by module type, which is 1
 * unless a subclass overrides it, and cancel processes the intent at once.
 */
package gardenia.module.entry;

import gardenia.module.Intent;
import gardenia.module.TimeoutManager;

public abstract class BaseEntryModule implements EntryModule {

    /** {@inheritDoc} */
    @Override
    public int getInactivityTimeout() {
        // A subclass that overrides getType also gets the timeout configured for that type.
        return TimeoutManager.getInstance().getTimeout(getType());
    }

    /** {@inheritDoc} */
    @Override
    public int getType() {
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public void cancel(Intent intent) {
        // по умолчанию отмена сразу выполняет переход
        intent.process();
    }
}
