/*
 * Turns UTF-8 text into a Base64 token and back with AES, both directions going through cipher.
 * cipher builds a new Cipher on every call, so no Cipher instance is shared between calls or
 * threads.
 */
package cn.draritro.sdk.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The request cipher: AES/ECB/PKCS5Padding under a 16 character key (see StringUtil.toKey), the
 * result in URL-safe Base64 without padding, so URL-encoding leaves it as it is and signParams
 * puts it into web addresses unencoded.
 */
public class SignUtil {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * decrypt has to decode with the same flags that encrypt used, because URL-safe Base64 uses
	 * '-' and '_' where standard Base64 uses '+' and '/'.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encrypt(String data, String key) {
		try {
			// If the key's UTF-8 form is not 16, 24 or 32 bytes long, init throws
			// InvalidKeyException, and here that comes out as IllegalStateException.
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF_8));
			return Base64.encodeToString(bytes, BASE64_FLAGS);
		} catch (GeneralSecurityException e) {
			// AES with a 16 byte key is always available
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The inverse of encrypt (used by the platform's side).
	 *
	 * @return the plain text, or null when data was not encrypted under key
	 */
	public static String decrypt(String data, String key) {
		try {
			// Because of NO_PADDING, the token has no trailing '=' characters for decode to
			// expect.
			byte[] bytes = Base64.decode(data, BASE64_FLAGS);
			// A wrong key usually fails the padding check with BadPaddingException, which the
			// first catch turns into null.
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// not Base64
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's bytes are used directly as AES key material, so a 16 character ASCII key gives
		// AES-128.
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
		return cipher;
	}
}
