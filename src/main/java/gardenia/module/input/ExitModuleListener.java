/*
 * Dialog callback that cancels the given module, passing null, whatever action id the dialog
 * reports.
 */
package gardenia.module.input;

import gardenia.module.Module;

import plfx.shell2.dialog.DialogListener;

/**
 * Обработчик диалога выхода из модуля.
 */
public class ExitModuleListener implements DialogListener {
    
    private final Module module;

    public ExitModuleListener(Module module) {
        this.module = module;
    }

    @Override
    public void onAction(int actionId) {
        module.cancel(null);
    }
}
