// Stand-in for the maker's system utilities: runs an operating-system command.
package ru.softlogic.system.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs commands and waits for them. */
public class ProcessExecutor {

	/**
	 * Runs the command in the home, its output going to {@code <home>/log/os.log}.
	 *
	 * @return the exit code
	 * @throws IOException when it cannot be started or does not end within the timeout
	 */
	public int execute(List<String> command, long timeoutSec) throws IOException {
		File log = PathUtils.getFilePath("/log/os.log");
		log.getParentFile().mkdirs();
		Process p = new ProcessBuilder(command).directory(new File(PathUtils.getAppHome()))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
		try {
			if (!p.waitFor(timeoutSec, TimeUnit.SECONDS)) {
				p.destroyForcibly();
				throw new IOException("Timeout: " + command);
			}
		} catch (InterruptedException ex) {
			p.destroyForcibly();
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted: " + command, ex);
		}
		return p.exitValue();
	}
}
