// Stand-in for the maker's number identification: which mobile operator a phone number belongs to.
package ru.softlogic.services.identify;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Number ranges come from the files *.csv of the configured folder, one range a line:
 * "serviceCode;from;to" (full numbers, same length; '#' starts a comment). When a filter is
 * set, only the operators in it are reported.
 */
public final class IdentifyService {

	private static final Logger log = Logger.getLogger(IdentifyService.class);

	private static volatile File dir;
	private static volatile List<long[]> ranges = Collections.emptyList();
	private static volatile Set<Short> filter;

	private IdentifyService() {
	}

	public static void configure(File folder) {
		dir = folder;
	}

	/** (Re)reads the ranges from the folder. */
	public static void update() {
		File d = dir;
		List<long[]> res = new ArrayList<>();
		File[] files = d == null ? null : d.listFiles((f, n) -> n.endsWith(".csv"));
		if (files != null) {
			for (File f : files) {
				try {
					for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
						String l = line.trim();
						if (l.isEmpty() || l.startsWith("#")) {
							continue;
						}
						String[] p = l.split(";");
						res.add(new long[]{Long.parseLong(p[1].trim()), Long.parseLong(p[2].trim()), Short.parseShort(p[0].trim())});
					}
				} catch (IOException | RuntimeException ex) {
					log.error("Number ranges file " + f, ex);
				}
			}
		}
		ranges = res;
		log.info("Number ranges loaded: " + res.size());
	}

	/** The service codes that may be reported (null: all). */
	public static void setFilter(Set<Short> candidates) {
		filter = candidates;
	}

	/** The operator's service code for the number, or -1. */
	public static short getOperator(String number) {
		long n;
		try {
			n = Long.parseLong(number == null ? "" : number.trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
		Set<Short> fl = filter;
		for (long[] r : ranges) {
			if (n >= r[0] && n <= r[1] && (fl == null || fl.contains((short) r[2]))) {
				return (short) r[2];
			}
		}
		return -1;
	}
}
