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
	 * @param strokeWidthDp outline width in dp (a darker shade of color), 0 for none
	 */
	public static Drawable createRoundRect(int color, int radiusDp, int strokeWidthDp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radiusDp * density);
		if (strokeWidthDp > 0) {
			int darker = (color & 0xff000000) | ((color >> 1) & 0x007f7f7f);
			drawable.setStroke((int) (strokeWidthDp * density + 0.5f), darker);
		}
		return drawable;
	}
}
