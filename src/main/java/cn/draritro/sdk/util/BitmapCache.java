/*
 * Lazily creates one shared LruCache whose size unit is kilobytes, so the limit and each entry's
 * size are measured in the same unit.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process wide memory cache of decoded images (icons, screenshots), using up to an eighth of the
 * heap; keys are file paths or urls.
 */
public class BitmapCache {
	private static BitmapCache instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// E.g. a 64 MB heap gives 65536 KB / 8 = 8192 KB for images.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			protected int sizeOf(String key, Bitmap bitmap) {
				// Adding 1 makes even a tiny bitmap count as at least 1 KB, e.g. 100x100 ARGB_8888
				// is 40000 bytes, and 40000 / 1024 = 39, + 1 = 40 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/** @return the cached image, or null */
	public Bitmap get(String key) {
		return cache.get(key);
	}

	/** Caches bitmap under key; a null bitmap (a failed decode) is not kept. */
	public void put(String key, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
