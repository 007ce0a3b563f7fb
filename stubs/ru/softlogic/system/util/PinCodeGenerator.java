// Stand-in for the maker's system utilities: pin codes of change and cashback cards.
package ru.softlogic.system.util;

import java.security.SecureRandom;

/**
 * A pin code is 10 digits: 9 random ones and a Luhn check digit, so a mistyped code is
 * refused before it reaches the server.
 */
public final class PinCodeGenerator {

	private static final int LENGTH = 10;
	private static final SecureRandom RANDOM = new SecureRandom();

	private PinCodeGenerator() {
	}

	/** @return a new pin code */
	public static String generate() {
		StringBuilder sb = new StringBuilder(LENGTH);
		sb.append(1 + RANDOM.nextInt(9));
		while (sb.length() < LENGTH - 1) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.append(checkDigit(sb)).toString();
	}

	/** @return whether the text is a pin code this generator could have made */
	public static boolean validate(String code) {
		if (code == null || code.length() != LENGTH || !code.chars().allMatch(Character::isDigit)) {
			return false;
		}
		return checkDigit(code.substring(0, LENGTH - 1)) == code.charAt(LENGTH - 1) - '0';
	}

	private static int checkDigit(CharSequence digits) {
		int sum = 0;
		for (int i = digits.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = digits.charAt(i) - '0';
			if (k % 2 == 0) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return (10 - sum % 10) % 10;
	}
}
