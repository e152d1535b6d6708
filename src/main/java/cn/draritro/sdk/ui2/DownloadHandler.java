/*
 * Handler that applies download events to a GameDetailView on the thread whose Looper it was
 * created on. Message 0 reloads the header icon, 1 maps a DownloadTask's status onto the button
 * and progress areas, and 2 shows the task's error message; the task travels in msg.obj.
 */
package cn.draritro.sdk.ui2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.util.LogUtil;

class DownloadHandler extends Handler {
	final GameDetailView owner;
	DownloadHandler(GameDetailView owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		//显示icon
		case 0:
			// gameInfo.id is parsed as an int here, so a non-numeric id throws
			// NumberFormatException.
			owner.headerView.setIconDrawable(owner.loadIcon(Integer.parseInt(owner.gameInfo.id), owner.maxWidth, owner.gameInfo.iconUrl));
			break;
		//更新下载状态
		case 1:
			DownloadTask task = (DownloadTask)msg.obj;
			// A message without a task is ignored and leaves the view unchanged.
			if (task!=null) {
				LogUtil.log("下载状态---->"+task.getStatus());
				// Only status 4 offers install; 3, 5 and 6 restore the download button; any other
				// status (0-2, running) moves the progress bar.
				switch (task.getStatus()) {
				case 4:
					owner.actionButton.setText("点击安装");
					owner.buttonContainer.setVisibility(View.VISIBLE);
					owner.progressContainer.setVisibility(View.GONE);
					break;
				case 3:
				case 5:
				case 6:
					owner.actionButton.setText("免费下载");
					owner.buttonContainer.setVisibility(View.VISIBLE);
					owner.progressContainer.setVisibility(View.GONE);
					break;
				default:
					owner.showProgress(true, task.getProgress());
					break;
				}
			}
			break;
		//下载错误提示
		case 2:
			DownloadTask dTask = (DownloadTask)msg.obj;
			if (dTask!=null) {
				owner.showMessageDialog(true,dTask.getMessage());
			}
			break;
		}
	}
}
