/*
 * Adapts a Runnable to ReferencesListener, running it on every reference update and ignoring the
 * data.
 */
package gardenia.module.input.mobile;

import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.ReferencesListener;

public class ReferenceFilterUpdater implements ReferencesListener {

    private Runnable runner;


    public ReferenceFilterUpdater(Runnable runner) {
        // Null is rejected here, so onReferences needs no check.
        if(runner == null) throw new NullPointerException("Runner is null");

        this.runner = runner;
    }

    public void onReferences(ReferenceData data) {
        runner.run();
    }
}
