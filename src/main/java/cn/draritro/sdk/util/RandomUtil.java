/*
 * Draws decimal digits from a single shared SecureRandom. Both public methods return 8 digits
 * through digits.
 */
package cn.draritro.sdk.util;

import java.security.SecureRandom;

/**
 * Random decimal strings sent as "rand" with each request; the request key is derived from it.
 */
public class RandomUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 8 random decimal digits, for the encrypted requests. */
	public static String getRandom() {
		return digits(8);
	}

	/** 8 random decimal digits, for the stat flush. */
	public static String getStatRandom() {
		return digits(8);
	}

	private static String digits(int count) {
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			// nextInt(10) yields 0 to 9, so leading zeros are kept and the result is always
			// exactly count characters long, for example "04718290".
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
