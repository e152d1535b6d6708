/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16 byte digest as 32 lowercase hex
 * characters, two per byte.
 */
package cn.draritro.sdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lowercase hex digits (request keys and log signatures).
 */
public class StringEncoder {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask removes the sign bits that the shift keeps for negative bytes: byte
				// 0xAB (-85) >> 4 is -6, and -6 & 0x0f is 10, giving 'a'; the low nibble 11 gives
				// 'b'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// every Java and Android runtime has MD5
			throw new IllegalStateException(e);
		}
	}
}
