// Stand-in for the maker's system utilities: operating-system actions done by helper scripts in <home>/bin.
package ru.softlogic.system.util.os;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import ru.softlogic.system.util.OsDetector;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.ProcessExecutor;

/**
 * Each action runs a script of {@code <home>/bin/}: {@code <name>.sh} (or {@code <name>.bat} on
 * Windows). A script that is absent, cannot run or ends with a non-zero code is a failure.
 * Scripts: emergency, vpn-start, vpn-stop, control-panel, osk, disk-check, set-time (argument
 * "yyyy-MM-dd HH:mm:ss").
 */
public final class OsApi {

	private static final OsApi INSTANCE = new OsApi();
	private static final long TIMEOUT_SEC = 120;

	private final Logger log = Logger.getLogger(OsApi.class);
	private volatile ProcessExecutor executor;

	private OsApi() {
	}

	public static OsApi getInstance() {
		return INSTANCE;
	}

	public void setExecutor(ProcessExecutor executor) {
		this.executor = executor;
	}

	/** Runs the emergency script, if there is one; a failure is only logged. */
	public void startEmergencyScript() {
		try {
			run("emergency");
		} catch (OsException ex) {
			log.warn("Emergency script: " + ex.getMessage());
		}
	}

	public void startVpn() throws OsException {
		run("vpn-start");
	}

	public void stopVpn() throws OsException {
		run("vpn-stop");
	}

	public void openControlPanel() throws OsException {
		run("control-panel");
	}

	/** Opens the on-screen keyboard. */
	public void openOSK() throws OsException {
		run("osk");
	}

	/** Asks the system to check the disk on the next boot. */
	public void scheduleDiskCheck() throws OsException {
		run("disk-check");
	}

	/**
	 * Sets the system clock.
	 *
	 * @return 0 on success, -1 on failure
	 */
	public int setLocalTime(Date date) {
		try {
			run("set-time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			return 0;
		} catch (OsException ex) {
			log.warn("Set time: " + ex.getMessage());
			return -1;
		}
	}

	/** Writes the running processes to {@code <home>/bin/processlist} as CSV (pid;user;command). */
	public void generatePrecessList() throws OsException {
		File f = PathUtils.getFilePath("/bin/processlist");
		f.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(f, StandardCharsets.UTF_8)) {
			out.println("pid;user;command");
			ProcessHandle.allProcesses().forEach(p -> out.println(p.pid() + ";"
					+ p.info().user().orElse("") + ";" + p.info().commandLine().orElse("").replace(';', ',')));
		} catch (IOException ex) {
			throw new OsException("Can't write " + f.getAbsolutePath(), ex);
		}
	}

	private void run(String name, String... args) throws OsException {
		boolean win = OsDetector.current() == 2;
		File script = PathUtils.getFilePath("/bin/" + name + (win ? ".bat" : ".sh"));
		if (!script.isFile()) {
			throw new OsException("Script not found: " + script.getAbsolutePath());
		}
		ProcessExecutor ex = executor;
		if (ex == null) {
			throw new OsException("Process executor is not set");
		}
		List<String> cmd = new ArrayList<>(win ? List.of("cmd", "/c") : List.of("sh"));
		cmd.add(script.getAbsolutePath());
		cmd.addAll(List.of(args));
		int code;
		try {
			code = ex.execute(cmd, TIMEOUT_SEC);
		} catch (IOException e) {
			throw new OsException("Can't run " + script.getName(), e);
		}
		if (code != 0) {
			throw new OsException(script.getName() + " ended with code " + code);
		}
	}
}
