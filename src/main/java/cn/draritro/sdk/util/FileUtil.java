/*
 * Maps an owner key and a url to a fixed path under kkk on external storage, so the same url
 * always gives the same file. Only File objects are built: no folders or files are created here.
 * The hex hash of the url keeps apart two urls that share a last segment.
 */
package cn.draritro.sdk.util;

import java.io.File;

import android.os.Environment;

import cn.draritro.sdk.entry.AppEntry;

/**
 * Where downloads are kept: kkk/logo, kkk/icon and kkk/apk on external storage. Each name is
 * the owner's index or id, the url's hash and the url's last path segment.
 *
 * The getters return null when external storage is not mounted or the url is empty.
 */
public class FileUtil {
	private static final String ROOT = "kkk";

	/** Float menu logo number index. */
	public static File getLogoFile(int index, String url) {
		return getFile("logo", String.valueOf(index), url);
	}

	/** Icon of the game with id appId. */
	public static File getIconFile(int appId, String url) {
		return getFile("icon", String.valueOf(appId), url);
	}

	/** The game's APK, downloaded from url. */
	public static File getApkFile(AppEntry entry, String url) {
		return getFile("apk", entry.id, url);
	}

	/** True when the APK was downloaded (exists and is not empty). */
	public static boolean isApkReady(File file) {
		return file != null && file.exists() && file.length() > 0;
	}

	private static File getFile(String folder, String prefix, String url) {
		if (StringUtil.isEmpty(url)
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT), folder);
		return new File(dir, prefix + "_" + Integer.toHexString(url.hashCode()) + "_" + lastSegment(url));
	}

	/** The url's last path segment without query, with characters other than [A-Za-z0-9._-] replaced. */
	private static String lastSegment(String url) {
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		end = path.indexOf('#');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		// lastIndexOf gives -1 when there is no slash, so the whole path is kept. A url ending in
		// "/" gives an empty segment, and the name then ends in "_".
		return path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
