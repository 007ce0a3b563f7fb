// Stand-in for the maker's security library: gathers the risk factors of this machine.
package ru.softlogic.security;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Looks at the JVM's options, the user, the listening TCP ports (/proc/net/tcp, tcp6) and the
 * services enabled in systemd (/etc/systemd/system/*.wants). Sources this system lacks give
 * nothing.
 */
public final class SystemChecker {

	private SystemChecker() {
	}

	public static RiskFactors check() {
		int[] ports = listeningPorts();
		int factors = 0;
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (arg.startsWith("-agentlib") || arg.startsWith("-javaagent") || arg.startsWith("-Xrunjdwp")) {
				factors |= RiskFactors.DEBUG_AGENT;
			}
		}
		String user = System.getProperty("user.name", "");
		if (user.equals("root") || user.equalsIgnoreCase("Administrator")) {
			factors |= RiskFactors.ADMIN_USER;
		}
		for (int p : ports) {
			if (p == 22 || p == 3389 || p == 5900) {
				factors |= RiskFactors.REMOTE_ACCESS;
			}
		}
		return new RiskFactors(factors, services(), ports);
	}

	private static int[] listeningPorts() {
		TreeSet<Integer> ports = new TreeSet<>();
		for (String name : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
			for (String line : lines(new File(name))) {
				String[] f = line.trim().split("\\s+");
				// fields: sl local_address rem_address st ...; st 0A is LISTEN
				if (f.length > 3 && f[3].equals("0A") && f[1].contains(":")) {
					ports.add(Integer.parseInt(f[1].substring(f[1].lastIndexOf(':') + 1), 16));
				}
			}
		}
		return ports.stream().mapToInt(Integer::intValue).toArray();
	}

	private static List<Service> services() {
		List<Service> res = new ArrayList<>();
		File[] wants = new File("/etc/systemd/system").listFiles((d, n) -> n.endsWith(".wants"));
		if (wants == null) {
			return res;
		}
		Arrays.sort(wants);
		for (File dir : wants) {
			File[] units = dir.listFiles((d, n) -> n.endsWith(".service"));
			if (units == null) {
				continue;
			}
			Arrays.sort(units);
			for (File unit : units) {
				String description = "";
				File driver = null;
				for (String line : lines(unit)) {
					if (line.startsWith("Description=")) {
						description = line.substring(12).trim();
					} else if (line.startsWith("ExecStart=") && driver == null) {
						String cmd = line.substring(10).trim().replaceFirst("^[-@+!:]+", "");
						driver = new File(cmd.split("\\s+")[0]);
					}
				}
				if (driver != null) {
					res.add(new Service(unit.getName().replace(".service", ""), description, driver));
				}
			}
		}
		return res;
	}

	private static List<String> lines(File f) {
		try {
			return f.canRead() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : List.of();
		} catch (IOException ex) {
			return List.of();
		}
	}
}
