/*
 * Reports template references that Velocity could not resolve as one-time problem notifications,
 * naming the template and, when known, the line and column.
 */
package gardenia.core.hdw.prt;

import org.apache.velocity.app.event.InvalidReferenceEventHandler;
import org.apache.velocity.context.Context;
import org.apache.velocity.util.introspection.Info;

import plfx.GuiNotifier;

class VelocityListener implements InvalidReferenceEventHandler {

    /**
     * The template path or name, used only in messages.
     */
    private final String template;

    public VelocityListener(String template) {
        this.template = template;
    }

    @Override
    public Object invalidGetMethod(Context ctx, String reference, 
            Object object, String property, Info info) {
        // Quiet references written as $!name are not reported.
        if (reference.startsWith("$!") == false) {
            GuiNotifier.notifyProblemOnce("Error on process template: " + template 
                    + ", param=" + reference 
                    + (info != null ? " line: " + info.getLine() + ", col: " + info.getColumn() : ""));
        }

        // Returning null supplies no replacement value.
        return null;
    }

    @Override
    public boolean invalidSetMethod(Context cntxt, String string, String string1, Info info) {
        GuiNotifier.notifyProblemOnce("Error on process template: " + template 
                + ", param=" + string 
                + (info != null ? " line: " + info.getLine() + ", col: " + info.getColumn() : ""));
        // False is returned after the failed assignment is reported.
        return false;
    }

    /**
     * Reported like an invalid get, but without the $! exemption.
     */
    @Override
    public Object invalidMethod(Context cntxt, String string, Object o, String string1, Info info) {
        GuiNotifier.notifyProblemOnce("Error on process template: " + template 
                + ", param=" + string 
                + (info != null ? " line: " + info.getLine() + ", col: " + info.getColumn() : ""));
        return null;
    }

}
