/*
 * Derives the UI resolution from a "WIDTHxHEIGHT" string or, when the string is null or empty,
 * from the primary screen's bounds, in which case the stage also goes full screen.
 */
package gardenia.app;

import javafx.stage.Screen;
import javafx.stage.Stage;

import plfx.skin.Resolution;

public class ResolutionReader {
    public static Resolution process(Stage stage, String screenSize) {
        Resolution resolution;

        if (screenSize == null || screenSize.isEmpty()) {
            resolution = new Resolution(
                (int) Screen.getPrimary().getBounds().getWidth(),
                (int) Screen.getPrimary().getBounds().getHeight()
            );
            stage.setFullScreen(true);
        } else {
            // "1024x768" gives 1024 by 768; text without "x" or with non-digits throws.
            String[] paths = screenSize.split("x");
            resolution = new Resolution(Integer.parseInt(paths[0]), Integer.parseInt(paths[1]));
        }

        return resolution;
    }
}
