/*
 * Lifecycle contract for the terminal application: start on a JavaFX stage, stop with an int code,
 * and report the current state as one of the STATE_ constants.
 */
package gardenia.app;

import javafx.stage.Stage;

public interface TerminalApplication {
    int LAUNCH_UNKNOWN = 0;
    int LAUNCH_CONFIG_NOT_FOUND = 1;
    int LAUNCH_CONFIG_ERROR = 2;
    int LAUNCH_PERMISSION = 3;
    int LAUNCH_CONNECTOR = 4;
    int LAUNCH_PRINTER = 5;
    int LAUNCH_CASHACCEPTOR = 6;

    int STATE_NEW = 0;
    int STATE_STARTING = 1;
    int STATE_RUN = 2;
    int STATE_ERROR = 3;
    int STATE_STOPS = 4;
    int STATE_STOP = 5;

    void start(Stage stage);
    void stop(int code);
    int getState();
}
