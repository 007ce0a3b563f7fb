package gardenia.module.stage.payment;

import gardenia.module.Intent;
import gardenia.module.Restorable;

/**
 * Returns to the module that started the current one by restoring it.
 */
public class BackIntent implements Intent {

    private final Restorable target;

    public BackIntent(Restorable target) {
        this.target = target;
    }

    @Override
    public void process() {
        target.restore();
    }

    @Override
    public int getType() {
        return BACK;
    }
}
