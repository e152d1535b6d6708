/*
 * Two static loaders that return null instead of throwing. decodeFile checks that the path is a
 * regular file before decoding it. getAssetDrawable opens the asset stream, wraps it in a drawable
 * and closes it in finally.
 */
package cn.draritro.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from files and drawables from assets.
 */
public class BitmapUtil {

	/** @return the decoded image, or null when the file is missing or not an image */
	public static Bitmap decodeFile(Context context, String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** @return the image under assets/ as a drawable, or null when it cannot be read */
	public static Drawable getAssetDrawable(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			// The drawable decodes the whole stream in its constructor, which is why the stream
			// can be closed right after this returns.
			return new BitmapDrawable(context.getResources(), in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
