// Stand-in for the maker's screen framework: measures an interval from its creation.
package plfx.util;

/** Измеритель интервала от момента создания. */
public class TimeMeter {

	private final long start = System.nanoTime();

	public long getIntervalMs() {
		return (System.nanoTime() - start) / 1000000L;
	}

	public String getIntervalMsAsStr() {
		return getIntervalMs() + " ms";
	}
}
