/*
 * Runs VpnObserver on its own thread, with the project's home/bin scripts copied into a temp home.
 * Status 0x5 has bit 0x4 set and turns the VPN on; 0x1 has it clear and turns it off. The scripts
 * write the resulting state to data/vpn.state. state() polls for that file for up to 5 s, reads
 * it, and deletes it, so the next call waits for a fresh write.
 */
package gardenia.core.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.ProcessExecutor;
import ru.softlogic.system.util.os.OsApi;

/** VPN on and off by the server status bit 0x4, through OsApi and the home's vpn scripts. */
class VpnObserverTest {

	static String state() throws Exception {
		File f = PathUtils.getFilePath("/data/vpn.state");
		for (int i = 0; i < 50 && !f.isFile(); i++) {
			Thread.sleep(100);
		}
		String s = FileUtils.readFileToString(f, StandardCharsets.UTF_8).trim();
		f.delete();
		return s;
	}

	@Test
	void statusBitStartsAndStopsVpn() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("app.home", home.getPath());
		FileUtils.copyDirectory(new File("home/bin"), new File(home, "bin"));
		new File(home, "data").mkdirs();
		// A real ProcessExecutor is installed, so OsApi runs the copied scripts.
		OsApi.getInstance().setExecutor(new ProcessExecutor());
		VpnObserver vpn = new VpnObserver();
		Thread t = new Thread(vpn, "VpnObserver");
		t.start();
		vpn.update(0x5);
		assertEquals("on", state());
		vpn.update(0x1);
		assertEquals("off", state());
		t.interrupt();
	}
}
