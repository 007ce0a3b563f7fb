// Stand-in for the maker's number parser: local phone numbers of one city.
package ru.softlogic.parser.mob;

import java.util.ArrayList;
import java.util.List;

/**
 * A local number (localLength digits) gets the city prefix; local ranges give the operator.
 */
public class CityProfile {

	private final String code;
	private final String prefix;
	private final int localLength;
	private final List<long[]> ranges = new ArrayList<>();

	public CityProfile(String code, String prefix, int localLength) {
		this.code = code;
		this.prefix = prefix;
		this.localLength = localLength;
	}

	/** Adds the numbers from..to (full length) of the operator's service code. */
	public void addRange(long from, long to, short operator) {
		ranges.add(new long[]{from, to, operator});
	}

	/** The full number: a local number with the prefix added, others as they are. */
	public String convertNumber(String number) {
		if (number != null && prefix != null && localLength > 0 && number.length() == localLength) {
			return prefix + number;
		}
		return number;
	}

	/** The operator's service code of a full number in the local ranges, or null. */
	public Short getOperator(String number) {
		try {
			long n = Long.parseLong(number);
			for (long[] r : ranges) {
				if (n >= r[0] && n <= r[1]) {
					return (short) r[2];
				}
			}
		} catch (NumberFormatException | NullPointerException ex) {
			// not a number: no operator
		}
		return null;
	}

	@Override
	public String toString() {
		return "CityProfile{code=" + code + ", prefix=" + prefix + ", ranges=" + ranges.size() + "}";
	}
}
