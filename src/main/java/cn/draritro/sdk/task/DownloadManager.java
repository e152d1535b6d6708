/*
 * Holds the one process-wide list of download tasks, which DownloadTask.start updates and UI code
 * walks.
 */
package cn.draritro.sdk.task;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of the download tasks started so far (a task adds itself in start()). The
 * list may be walked on the main thread while download threads change it.
 */
public class DownloadManager {
	private static DownloadManager instance;

	/**
	 * CopyOnWriteArrayList iterators work on a snapshot, so DownloadTask.start can remove entries
	 * while iterating and the main thread can walk the list during changes without
	 * ConcurrentModificationException.
	 */
	private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

	private DownloadManager() {
	}

	/**
	 * The context argument is not kept; every caller gets the same instance.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * The live list of tasks, oldest first.
	 */
	public List<DownloadTask> getTasks() {
		// Not a copy: changes made through it are seen by every holder of the list.
		return tasks;
	}
}
