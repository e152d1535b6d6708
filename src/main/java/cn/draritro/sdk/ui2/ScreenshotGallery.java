/*
 * Adds no behaviour to Gallery. It has only a Context constructor, so it is made in code and
 * cannot be inflated from XML.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.widget.Gallery;

/**
 * Horizontal strip of the game's screenshots on the detail page.
 */
public class ScreenshotGallery extends Gallery {

	public ScreenshotGallery(Context context) {
		super(context);
	}
}
