package gardenia.app;

import static gardenia.FxDriver.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * Started with no conf.xml in its home, the program shows the launch-error screen with cause 1
 * instead of the menu.
 */
class NoConfTest {

	@Test
	void launchErrorScreenWithCause1() throws Exception {
		File home = new File(Files.createTempDirectory("noconf").toFile(), "home");
		FileUtils.copyDirectory(new File("home"), home, f -> !f.getParentFile().getName().equals("home")
				|| !f.getName().matches("conf\\.xml|data|log"));
		System.setProperty("app.home", home.getPath());
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException ex) {
			// already started
		}
		fx(() -> {
			new CoreFx().start(new Stage());
			return null;
		});
		label("cause: 1");
		assertTrue(find(n -> n instanceof javafx.scene.control.Label
				&& ((javafx.scene.control.Label) n).getText().contains("ConfigurationNotFoundException")));
	}
}
