package cn.draritro.sdk.task;

/**
 * Told about a {@link DownloadTask}. Both calls come from the download thread, so implementers
 * post to their own handler before touching views.
 */
public interface DownloadListener {

	/**
	 * @param bytesWritten bytes written so far; the percentage is task.getProgress()
	 */
	void onProgress(DownloadTask task, long bytesWritten);

	/**
	 * @param status 0 waiting, 1 connecting, 2 downloading, 4 done, 6 failed (task.getMessage()
	 *            says why)
	 */
	void onStatusChanged(DownloadTask task, int status);
}
