/*
 * Listener that the list adapter attaches to APK download tasks. Every status change, whatever its
 * code, posts an empty message to the adapter's handler so the rows re-read task status; progress
 * is ignored.
 */
package cn.draritro.sdk.adapter;

import cn.draritro.sdk.task.DownloadListener;
import cn.draritro.sdk.task.DownloadTask;

final class StatusCallback implements DownloadListener {
    final DownloadListAdapter adapter;

    StatusCallback(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(DownloadTask task, long bytesWritten) {
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        adapter.handler.sendEmptyMessage(0);
    }
}
