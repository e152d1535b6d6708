/*
 * Handler bound to the main thread, with one public int that callers read and write directly.
 */
package cn.draritro.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper whatever thread creates it, so background loaders
 * (ImageLoader) can post view updates to it. imageMode tells which adapter's images it refreshes.
 */
public class SafeHandler extends Handler {
	public int imageMode;

	public SafeHandler() {
		// Passing the main looper explicitly lets a thread without a Looper construct this without
		// an exception.
		super(Looper.getMainLooper());
	}
}
