/*
 * Listener for icon download tasks started by DownloadListAdapter.prefetchImage: progress is
 * ignored, and only status code 4 posts an empty message to the adapter's handler, which redraws
 * the list.
 */
package cn.draritro.sdk.adapter;

import cn.draritro.sdk.task.DownloadListener;
import cn.draritro.sdk.task.DownloadTask;

final class CompleteCallback implements DownloadListener {
    final DownloadListAdapter adapter;

    CompleteCallback(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(DownloadTask task, long bytesWritten) {
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        if (status == 4) 
            adapter.handler.sendEmptyMessage(0);
    }
}
