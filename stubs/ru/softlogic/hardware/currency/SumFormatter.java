// Stand-in for the maker's currency library: formats amounts as "123.45 RUB".
package ru.softlogic.hardware.currency;

public class SumFormatter {

	/**
	 * @param value amount in minor units
	 * @param pattern unused here (null: the default "major.minor CUR" form)
	 */
	public static String asStr(int value, String currency, String pattern) {
		String sign = value < 0 ? "-" : "";
		int v = Math.abs(value);
		return String.format("%s%d.%02d%s", sign, v / 100, v % 100, currency == null ? "" : " " + currency);
	}

	public static String asStr(Sum sum) {
		return sum == null ? "-" : asStr(sum.getValue(), sum.getCurrency(), null);
	}

	public static String asStr(Denomination d) {
		return d == null ? "-" : asStr(d.getNominal(), d.getCurrency(), null);
	}
}
