/*
 * Download listener for GameDetailView that ignores progress bytes and, when a task reports status
 * 4, posts message 0 so DownloadHandler reloads the header icon on its own thread.
 */
package cn.draritro.sdk.ui2;

import cn.draritro.sdk.task.DownloadListener;
import cn.draritro.sdk.task.DownloadTask;

class DownloadProgressListener implements DownloadListener {
	final GameDetailView owner;
	DownloadProgressListener(GameDetailView owner){
		this.owner = owner;
	}
	/**处理下载进度的接口**/
	@Override
	public void onProgress(DownloadTask task, long bytesWritten) {
	}
	/**处理下载状态 的接口**/
	@Override
	public void onStatusChanged(DownloadTask task, int status) {
		if(status == 4){
			owner.handler.sendEmptyMessage(0);
		}
	}
}
