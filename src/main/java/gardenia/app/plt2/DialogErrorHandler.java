/*
 * Sends dialog description and template errors to the entry point as a user-initiated return to
 * the initial state. The exception itself is ignored, and a null entry point is rejected at
 * construction.
 */
package gardenia.app.plt2;

import plfx.shell2.dialog.DialogErrorListener;

class DialogErrorHandler implements DialogErrorListener {

    private EntryPoint entryPoint;
    
    public DialogErrorHandler(EntryPoint entryPoint) {
        if (entryPoint == null) {
            throw new NullPointerException("EntryPoint");
        }
        this.entryPoint = entryPoint;
    }    
    
    @Override
    public void onDescriptionError(Exception ex) {
        entryPoint.toInitialState(EntryPoint.INITIATOR_USER);
    }

    @Override
    public void onTemplateError(Exception ex) {
        entryPoint.toInitialState(EntryPoint.INITIATOR_USER);
    }    
}
