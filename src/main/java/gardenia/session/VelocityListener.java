/*
 * Reports invalid Velocity references in a template to the GUI as one-time problem notices. Each
 * message names the template path and the reference, plus the line and column when Velocity
 * supplies them.
 */
package gardenia.session;

import org.apache.velocity.app.event.InvalidReferenceEventHandler;
import org.apache.velocity.context.Context;
import org.apache.velocity.util.introspection.Info;

import plfx.GuiNotifier;

class VelocityListener implements InvalidReferenceEventHandler {
    private final String template;

    public VelocityListener(String template) {
        this.template = template;
    }

    @Override
    public Object invalidGetMethod(Context cntxt, String reference, Object object, String property, Info info) {
        // Quiet references written with $! may be missing, so no notice is raised for them.
        if (!reference.startsWith("$!")) {
            GuiNotifier.notifyProblemOnce("Error on process template: " + template + ", param=" + reference
                    + (info != null ? " line: " + info.getLine() + ", col: " + info.getColumn() : ""));
        }
        // Returning null lets Velocity apply its normal rendering for an undefined reference.
        return null;
    }

    @Override
    public boolean invalidSetMethod(Context cntxt, String reference, String property, Info info) {
        GuiNotifier.notifyProblemOnce("Error on process template: " + template + ", param=" + reference
                + (info != null ? " line: " + info.getLine() + ", col: " + info.getColumn() : ""));
        return false;
    }

    @Override
    public Object invalidMethod(Context cntxt, String reference, Object object, String property, Info info) {
        GuiNotifier.notifyProblemOnce("Error on process template: " + template + ", param=" + reference
                + (info != null ? " line: " + info.getLine() + ", col: " + info.getColumn() : ""));
        return null;
    }
}
