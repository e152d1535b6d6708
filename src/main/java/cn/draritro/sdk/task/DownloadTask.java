/*
 * Fetches one URL over HTTP into a file on a TaskExecutor thread and reports status and percentage
 * to an optional listener. start registers the task, resets its state and queues run; run
 * connects, streams into a temporary file, renames it onto the target and ends in status DONE or
 * FAILED. Status, progress, message and package name are volatile fields written by the download
 * thread and read from others. For kind 1 the same steps also update a notification whose id comes
 * from appId, so setName and setAppId should be called before start.
 */
package cn.draritro.sdk.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Downloads url into a target file on the TaskExecutor. Bytes go to a temporary file of this task's
 * own first (two tasks may fetch the same file at once) and it is renamed when complete, so target
 * only exists once whole. Kind 1 (apk) also shows its progress in a notification and reads the
 * package name of the finished file.
 */
public class DownloadTask implements Runnable {
	/**
	 * Values match those listed in DownloadListener.onStatusChanged.
	 */
	private static final int STATUS_WAITING = 0;
	private static final int STATUS_CONNECTING = 1;
	private static final int STATUS_DOWNLOADING = 2;
	private static final int STATUS_DONE = 4;
	private static final int STATUS_FAILED = 6;

	/** Notification ids are this plus the app id (KkkService uses 1000 for itself). */
	private static final int NOTIFICATION_BASE = 2000;

	private final Context context;
	private final String url;
	private final File target;
	/**
	 * Example: target /sdcard/a.apk and identity hash 0x1a2b give /sdcard/a.apk.1a2b.tmp, unique
	 * to this task object.
	 */
	private final File tmp;
	/** 0 image, 1 apk */
	private int kind;

	/**
	 * Volatile because it is set from one thread and read on the download thread.
	 */
	private volatile DownloadListener listener;
	private int appId;
	private String name;
	private String flag;

	private volatile int status = STATUS_WAITING;
	private volatile int progress = 0;
	private volatile String message;
	private volatile String packageName;

	/**
	 * Created on first use and then updated in place, so every stage replaces the same
	 * notification.
	 */
	private Notification notification;

	public DownloadTask(Context context, String url, File target, int kind) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.target = target;
		this.tmp = new File(target.getPath() + "." + Integer.toHexString(System.identityHashCode(this)) + ".tmp");
		this.kind = kind;
	}

	/**
	 * Registers the task with the DownloadManager (in place of an earlier task for the same file)
	 * and downloads from the start.
	 */
	public void start() {
		// Removes an earlier task for the same target, then appends this one; the list's snapshot
		// iterator makes removing inside the loop work.
		List<DownloadTask> tasks = DownloadManager.getInstance(context).getTasks();
		for (Iterator<DownloadTask> it = tasks.iterator(); it.hasNext();) {
			DownloadTask task = it.next();
			if (task.target.equals(target)) {
				tasks.remove(task);
			}
		}
		tasks.add(this);
		// Drops leftover bytes of an earlier run so this download starts from byte 0.
		tmp.delete();
		progress = 0;
		message = null;
		// This status callback runs on the thread that called start, not on the download thread.
		setStatus(STATUS_WAITING);
		TaskExecutor.getInstance().execute(this);
	}

	/** Downloads again from the start. */
	public void resume() {
		start();
	}

	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			setStatus(STATUS_CONNECTING);
			if (kind == 1) {
				showNotification("正在连接", null, true);
			}
			// Creates missing directories so the temporary file can be opened.
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			long done = 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			// Any other code, including a redirect or a partial 206, counts as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			// -1 when the server sends no length, which keeps the percentage at 0.
			long total = conn.getContentLength();

			setStatus(STATUS_DOWNLOADING);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				// Long arithmetic keeps done * 100 from overflowing. Example: total 2,000,000 and
				// done 1,010,000 give 50. The listener hears only when the whole percent changes,
				// so at most about 100 progress calls; with no length percent stays 0 and
				// onProgress is never called.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != progress) {
					progress = percent;
					if (kind == 1) {
						showNotification("已下载 " + percent + "%", null, true);
					}
					DownloadListener l = listener;
					if (l != null) {
						l.onProgress(this, done);
					}
				}
			}
			// Closed before the rename so all bytes are on disk; set to null so finally does not
			// close it twice.
			out.close();
			out = null;
			// Removes the old file so the rename does not meet an existing destination.
			target.delete();
			if (!tmp.renameTo(target)) {
				throw new IOException("rename failed: " + target);
			}
			// Set to 100 even when the length was unknown, without an onProgress call.
			progress = 100;
			if (kind == 1) {
				// Null info means the file is not a readable package archive, and packageName
				// stays null.
				PackageInfo info = context.getPackageManager().getPackageArchiveInfo(target.getPath(), 0);
				packageName = info != null ? info.packageName : null;
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				showNotification("下载完成，点击安装", install, false);
			}
			setStatus(STATUS_DONE);
		} catch (Exception e) {
			e.printStackTrace();
			message = "下载失败，请检查网络后重试";
			if (kind == 1) {
				showNotification("下载失败", null, false);
			}
			setStatus(STATUS_FAILED);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Calls the listener on the current thread, so UI work must be posted by the listener.
	 */
	private void setStatus(int newStatus) {
		status = newStatus;
		DownloadListener l = listener;
		if (l != null) {
			l.onStatusChanged(this, newStatus);
		}
	}

	/**
	 * Shows or updates this task's notification: ongoing while the download runs, else cleared by
	 * a tap, which opens intent (if any).
	 */
	private void showNotification(String text, Intent intent, boolean ongoing) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker text uses name as it was at the first notification.
		if (notification == null) {
			notification = new Notification(android.R.drawable.stat_sys_download,
					name + " 开始下载", System.currentTimeMillis());
		}
		if (ongoing) {
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		// Using the notification id as request code keeps each task's pending intent apart; an
		// empty Intent when none is given means a tap only clears the notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, getNotificationId(),
				intent != null ? intent : new Intent(), 0);
		notification.setLatestEventInfo(context, name, text, pendingIntent);
		manager.notify(getNotificationId(), notification);
	}

	/**
	 * Close errors are ignored because the outcome is already decided.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 0 until setAppId, which also fixes the notification id.
	 */
	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * 0 waiting, 1 connecting, 2 downloading, 4 done, 6 failed.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Percent done, 0 to 100 (stays 0 while the server gives no length).
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Same meaning as the constructor's kind: 0 image, 1 apk.
	 */
	public void setType(int type) {
		this.kind = type;
	}

	/**
	 * Title of the notification.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Package name read from the finished apk; null before that or when it can't be read.
	 */
	public String getPackageName() {
		return packageName;
	}

	public int getNotificationId() {
		// Example: appId 7 gives id 2007; tasks with the same appId share one notification.
		return NOTIFICATION_BASE + appId;
	}

	/**
	 * Why the task failed (status 6), else null.
	 */
	public String getMessage() {
		return message;
	}
}
