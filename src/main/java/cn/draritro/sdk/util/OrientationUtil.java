/*
 * Reads the orientation of the context's current resource configuration; square or undefined
 * orientations count as not landscape.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation of the current configuration.
 */
public class OrientationUtil {

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
