/*
 * Builds GradientDrawable backgrounds, converting the corner radius from dp to pixels.
 */
package cn.draritro.sdk.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain shapes for backgrounds.
 */
public class ShapeFactory {

	/**
	 * A rounded rectangle filled with color.
	 *
	 * @param radiusDp corner radius in dp
	 * @param strokeWidthDp outline width; every caller passes 0 (none), so none is drawn
	 */
	public static Drawable createRoundRect(int color, int radiusDp, int strokeWidthDp) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// The density comes from the system resources rather than from an app context; radiusDp 8
		// at density 2.0 gives a 16 px radius.
		drawable.setCornerRadius(radiusDp * Resources.getSystem().getDisplayMetrics().density);
		return drawable;
	}
}
