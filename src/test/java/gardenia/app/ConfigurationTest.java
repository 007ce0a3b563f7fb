package gardenia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.softlogic.config.add.ConConfiguration;
import ru.softlogic.config.add.GuiConfiguration;

/**
 * Configuration reads conf.xml into its sections and reports a missing file.
 */
class ConfigurationTest {

	@Test
	void readsConnectionAndScreenSections(@TempDir Path dir) throws Exception {
		File file = dir.resolve("conf.xml").toFile();
		Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<conf>\n"
				+ "\t<con selected=\"2\">\n"
				+ "\t\t<profile id=\"1\" pointId=\"10\" url=\"../a\"/>\n"
				+ "\t\t<profile id=\"2\" pointId=\"20\" url=\"../b\"/>\n"
				+ "\t\t<proxy enabled=\"true\" host=\"127.0.0.1\" port=\"3128\"/>\n"
				+ "\t\t<dialup connection=\"internet\"/>\n"
				+ "\t</con>\n"
				+ "\t<gui size=\"1024x768\" onTop=\"false\" showCursor=\"true\"/>\n"
				+ "</conf>\n", StandardCharsets.UTF_8);

		Configuration cnf = new Configuration(file);
		cnf.read();

		ConConfiguration con = cnf.getConConfiguration();
		assertEquals("2", con.getSelected());
		assertEquals(2, con.getProfiles().length);
		assertEquals("2", con.getProfiles()[1].getId());
		assertEquals(20, con.getProfiles()[1].getPointId());
		assertEquals("../b", con.getProfiles()[1].getUrl());
		assertTrue(con.getProxy().isEnabled());
		assertEquals(3128, con.getProxy().getPort());
		assertEquals("internet", con.getDialup().getConnection());

		GuiConfiguration gui = cnf.getGuiConfiguration();
		assertEquals("1024x768", gui.getSize());
		assertFalse(gui.isOnTop());
		assertEquals(Boolean.TRUE, gui.isShowCursor());
	}

	@Test
	void missingFileIsReportedAsNotFound(@TempDir Path dir) {
		Configuration cnf = new Configuration(dir.resolve("conf.xml").toFile());
		assertThrows(ConfigurationNotFoundException.class, cnf::read);
	}
}
