/*
 * Holds string helpers and the checks for the login screens' input. Every isValid method shows a
 * toast with the reason before it returns false, so a caller only has to stop on false.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.util.Pair;

/**
 * String checks; the isValid* checks show their own toast when the input is rejected.
 */
public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** The AES key text of a request: the first 16 characters of the given (MD5 hex) string. */
	public static String toKey(String text) {
		// Text shorter than 16 characters throws StringIndexOutOfBoundsException; for a 32
		// character MD5 hex string this keeps the first half.
		return text.substring(0, 16);
	}

	/** A verification code (SMS) must be given. */
	public static boolean isValidCode(String code, Context context) {
		if (isEmpty(code)) {
			ToastUtil.show(context, "验证码不能为空");
			return false;
		}
		return true;
	}

	/** Same rules as Crypto.checkPassword. */
	public static boolean isValidPassword(String password, Context context) {
		// first holds the verdict and second holds the message shown when the password is refused.
		Pair<Boolean, String> result = Crypto.checkPassword(password);
		if (!result.first.booleanValue()) {
			ToastUtil.show(context, result.second);
			return false;
		}
		return true;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValidPhone(String phone, Context context) {
		if (isEmpty(phone)) {
			ToastUtil.show(context, "手机号不能为空");
			return false;
		}
		// matches has to cover the whole string, so 12 digits, spaces or a leading "+86" all fail.
		if (!phone.matches("1\\d{10}")) {
			ToastUtil.show(context, "请输入正确的手机号");
			return false;
		}
		return true;
	}
}
