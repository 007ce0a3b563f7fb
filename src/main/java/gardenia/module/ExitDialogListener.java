/*
 * Dialog listener that returns the process to its initial state through the entry point, for any
 * action id, passing along the initiator given at construction.
 */
package gardenia.module;

import gardenia.app.plt2.EntryPoint;

import plfx.shell2.dialog.DialogListener;

/**
 * Слушатель диалогов, который возвращает процесс в исходное состояние
 */
public class ExitDialogListener implements DialogListener {

    private final EntryPoint entryPoint;
    private final int initiator;

    public ExitDialogListener(EntryPoint entryPoint, int initiator) {
        this.entryPoint = entryPoint;
        this.initiator = initiator;
    }

    @Override
    public void onAction(int actionId) {
        entryPoint.toInitialState(initiator);
    }

}
