/*
 * Unlocks the lock screen: when the typed value equals the configured lock password, the stage
 * switches to the given error scene in full screen and the method reports success; otherwise it
 * returns false and the stage stays as it was.
 */
package gardenia.app;

import javafx.scene.Scene;
import javafx.stage.Stage;

import plfx.screen.utility.launch.PasswordScreenListener;

public class PasswordListener implements PasswordScreenListener {
    private final Stage stage;
    private final Scene errorScene;

    public PasswordListener(Stage stage, Scene errorScene) {
        this.stage = stage;
        this.errorScene = errorScene;
    }

    @Override
    public boolean onConfirm(String value) {
        String password = SystemProp.getLockScreenPassword();

        // value must not be null; the password comes from SystemProp, which falls back to a
        // built-in default.
        if (value.equals(password)) {
            stage.setScene(errorScene);
            // An empty hint hides the exit prompt JavaFX shows on entering full screen.
            stage.setFullScreenExitHint("");
            stage.setFullScreen(true);
            stage.show();

            return true;
        }

        return false;
    }
}
