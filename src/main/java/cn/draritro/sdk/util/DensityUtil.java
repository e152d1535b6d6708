/*
 * Rounds dp times density to the nearest pixel, e.g. 15 dp at 1.5 gives 22.5 + 0.5 = 23 px.
 */
package cn.draritro.sdk.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
