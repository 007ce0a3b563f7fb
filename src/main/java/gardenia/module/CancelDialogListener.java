package gardenia.module;

import plfx.shell2.dialog.DialogListener;

/**
 * Слушатель диалогов, который просто исполняет runnable
 */
public class CancelDialogListener implements DialogListener {

    private final Runnable cancelListener;

    /**
     * Конструктор
     *
     * @param cancelListener то, что нужно исполнить, может быть null
     */
    public CancelDialogListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Every action id runs the runnable, not only a cancel action. With a null runnable every
     * action does nothing.
     */
    @Override
    public void onAction(int actionId) {
        if (cancelListener != null) {
            cancelListener.run();
        }
    }

}
