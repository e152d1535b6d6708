/*
 * A singleton that first asks BitmapCache and, on a miss, starts at most one background download
 * per url, tracked in the loading set. A download decodes with the given inSampleSize. On success
 * it caches the bitmap, then posts to whichever handler is set at that moment. getInstance
 * overwrites size on every call, so the last caller's size applies to getLayoutParams for
 * everyone.
 */
package cn.draritro.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.Gallery;

import cn.draritro.sdk.task.TaskExecutor;

/**
 * Loads the screenshots of the game detail page: cached images at once, others downloaded in the
 * background into BitmapCache, after which the handler gets a message (arg1 = image mode, arg2 =
 * position) so the adapter refreshes.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final Context context;
	private final BitmapCache cache;
	/** urls being downloaded */
	private final Set<String> loading = new HashSet<String>();
	private int size;
	private SafeHandler handler;

	private ImageLoader(Context context) {
		// The application context is kept because the singleton outlives any one activity.
		this.context = context.getApplicationContext();
		this.cache = BitmapCache.getInstance(context);
	}

	/**
	 * @param size size of the placeholder: size thirds of the screen's shorter side wide (see
	 *            getLayoutParams)
	 */
	public static synchronized ImageLoader getInstance(Context context, int size) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		instance.size = size;
		return instance;
	}

	public void setHandler(SafeHandler handler) {
		this.handler = handler;
	}

	/**
	 * @param mode sent back as arg1, so only the adapter showing this mode refreshes
	 * @param position sent back as arg2
	 * @param sampleSize BitmapFactory inSampleSize for the downloaded image
	 * @return the cached image, or null while it is being downloaded
	 */
	public Bitmap loadBitmap(final String url, final int mode, final int position, final int sampleSize) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		synchronized (loading) {
			// add returns false for a url already being fetched, so repeated calls during one
			// download start no second download.
			if (!loading.add(url)) {
				return null;
			}
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				Bitmap downloaded = download(url, sampleSize);
				synchronized (loading) {
					// Removed whether or not the download worked, so after a failure the next
					// loadBitmap call tries again.
					loading.remove(url);
				}
				if (downloaded != null) {
					cache.put(url, downloaded);
					// The handler is read once into a local, so it is not read twice if replaced
					// meanwhile. With no handler set, no message is sent, but the image stays
					// cached.
					SafeHandler target = handler;
					if (target != null) {
						target.obtainMessage(0, mode, position).sendToTarget();
					}
				}
			}
		});
		return null;
	}

	/** Placeholder size for an image not loaded yet (portrait screenshot, 3:5). */
	public ViewGroup.LayoutParams getLayoutParams() {
		int width = Math.min(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels) * size / 3;
		return new Gallery.LayoutParams(width, width * 5 / 3);
	}

	private static Bitmap download(String url, int sampleSize) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.log("image " + url + " status " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes at half the width and half the height, a quarter of
				// the pixels.
				options.inSampleSize = sampleSize;
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtil.log("image " + url + " " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
