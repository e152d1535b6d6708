/*
 * Shows a short toast from any thread, choosing the path by whether the caller is on the main
 * looper.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; callers off the main thread get theirs posted to the main looper.
 */
public class ToastUtil {

	public static void show(final Context context, final String message) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the toast is shown before show returns.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			// Any other thread posts the toast through a new main-looper Handler, so it appears
			// some time after show has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
