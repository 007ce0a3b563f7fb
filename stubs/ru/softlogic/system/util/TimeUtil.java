// Stand-in for the maker's system utilities: delays until an hour of the day.
package ru.softlogic.system.util;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;

/** Time helpers. */
public final class TimeUtil {

	private TimeUtil() {
	}

	/** @return milliseconds from now until the next hour:00 of the local clock (at most a day) */
	public static long until(int hour) {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime next = now.toLocalDate().atTime(LocalTime.of(hour, 0));
		if (!next.isAfter(now)) {
			next = next.plusDays(1);
		}
		return Duration.between(now, next).toMillis();
	}

	/** @return milliseconds from now until the next midnight */
	public static long untilMidnight() {
		return until(0);
	}
}
