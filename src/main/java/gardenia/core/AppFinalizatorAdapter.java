/*
 * Adapts a TerminalApplication to the Finalizator interface, so finalizing with an exit code stops
 * the application with that same code; a null application is rejected at construction.
 */
package gardenia.core;

import gardenia.app.TerminalApplication;
import gardenia.core.reboot.Finalizator;

public class AppFinalizatorAdapter implements Finalizator {

    private TerminalApplication application;

    public AppFinalizatorAdapter(TerminalApplication application) {
        if (application == null){
            throw new NullPointerException("TerminalApplication is not null");
        }
        this.application = application;
    }

    @Override
    public void finalizeApp(int code) {
        application.stop(code);
    }
}
