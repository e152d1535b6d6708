/*
 * Static helpers whose only shared state is constants. checkAccount and checkPassword test their
 * rules in a fixed order and return the first failing rule's message, so one input gives one
 * message. The state-list builders add PRESSED first and WILD_CARD second. report moves the
 * network call off the caller's thread through TaskExecutor.
 */
package cn.draritro.sdk.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Pair;
import android.util.StateSet;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.task.TaskExecutor;

/**
 * Account and password rules, the pay secret cipher, button drawables, the APK installer and
 * action reports.
 */
public class Crypto {
	/** Key of the client secret cipher (16 characters, AES-128). */
	private static final String SECRET_KEY = "kkk_client_key16";

	private static final int[] PRESSED = new int[] { android.R.attr.state_pressed };

	/**
	 * Account: 6-20 letters, digits or underscores, starting with a letter or digit.
	 *
	 * @return first = accepted, second = the message to show when not
	 */
	public static Pair<Boolean, String> checkAccount(String account) {
		if (StringUtil.isEmpty(account)) {
			return new Pair<Boolean, String>(Boolean.FALSE, "账号不能为空");
		}
		// Length is checked before the pattern, counted in chars, so a 5-character account gets
		// the length message even if it also has bad characters.
		if (account.length() < 6 || account.length() > 20) {
			return new Pair<Boolean, String>(Boolean.FALSE, "账号长度为6-20位");
		}
		// matches needs the whole string to fit, e.g. "a_b123" passes but "_abc12" fails on its
		// first char.
		if (!account.matches("[A-Za-z0-9][A-Za-z0-9_]*")) {
			return new Pair<Boolean, String>(Boolean.FALSE, "账号只能由字母、数字和下划线组成，且以字母或数字开头");
		}
		return new Pair<Boolean, String>(Boolean.TRUE, "");
	}

	/**
	 * Password: 6-20 characters, no Chinese and no spaces.
	 *
	 * @return first = accepted, second = the message to show when not
	 */
	public static Pair<Boolean, String> checkPassword(String password) {
		if (StringUtil.isEmpty(password)) {
			return new Pair<Boolean, String>(Boolean.FALSE, "密码不能为空");
		}
		if (password.length() < 6 || password.length() > 20) {
			return new Pair<Boolean, String>(Boolean.FALSE, "密码长度为6-20位");
		}
		if (containsChinese(password)) {
			return new Pair<Boolean, String>(Boolean.FALSE, "密码不能包含中文");
		}
		// Only the ASCII space is refused; tabs and other white space pass.
		if (password.indexOf(' ') >= 0) {
			return new Pair<Boolean, String>(Boolean.FALSE, "密码不能包含空格");
		}
		return new Pair<Boolean, String>(Boolean.TRUE, "");
	}

	public static boolean containsChinese(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only chars from U+4E00 through U+9FA5 count; anything outside that range, including
			// other CJK blocks, does not.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

	/** A charge amount in yuan: a whole number from 1 to 9999. */
	public static boolean isValidAmount(String amount) {
		// E.g. "50" and "9999" pass, while "0", "05", "10000" and "1.5" fail; a null amount throws
		// NullPointerException.
		return amount.matches("[1-9][0-9]{0,3}");
	}

	/** The client secret as sent: SignUtil's cipher under a fixed key; null stays null. */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		return SignUtil.encrypt(text, SECRET_KEY);
	}

	/** Rounded button in normalColor, pressedColor while pressed; radius in dp. */
	public static StateListDrawable createButtonDrawable(Context context, int normalColor, int pressedColor,
			int radiusDp) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(PRESSED, ShapeFactory.createRoundRect(pressedColor, radiusDp, 0));
		// A StateListDrawable picks the first state that matches, and WILD_CARD matches every
		// state, so it must come after PRESSED or the pressed look would never show.
		drawable.addState(StateSet.WILD_CARD, ShapeFactory.createRoundRect(normalColor, radiusDp, 0));
		return drawable;
	}

	/** Rounded (7 dp) top-to-bottom gradient from topColor to bottomColor. */
	public static Drawable createGradientBackground(Context context, int topColor, int bottomColor) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { topColor, bottomColor });
		// The 7 dp radius is converted to pixels here, while createButtonDrawable passes radiusDp
		// to ShapeFactory unconverted.
		drawable.setCornerRadius(DensityUtil.dpToPx(context, 7));
		return drawable;
	}

	/** A float menu icon: the normal bitmap, the pressed one while pressed. */
	public static Drawable createLogoDrawable(Context context, Bitmap normal, Bitmap pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(PRESSED, new BitmapDrawable(context.getResources(), pressed));
		drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(context.getResources(), normal));
		return drawable;
	}

	/** Opens the system installer for the APK. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity, such as the application context, start
		// the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Sends the action code (ApiClient.sendAction) on a background thread. */
	public static void report(final Context context, final String code) {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				// KkkService.currentUser is read when the task runs, not when report is called.
				ApiClient.getInstance(context).sendAction(context, code, KkkService.currentUser);
			}
		});
	}
}
