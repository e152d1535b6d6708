/*
 * Turns a message carrying a GameInfo in obj and a list position in what into a game detail screen
 * pushed onto AccountActivity, or into a failure toast when obj is null.
 */
package cn.draritro.sdk;

import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.adapter.ImageGridAdapter;
import cn.draritro.sdk.entry.GameInfo;
import cn.draritro.sdk.ui2.GameDetailView;
import cn.draritro.sdk.util.ToastUtil;

class AccountHandler extends Handler {
	final AccountActivity accountActivity;

	AccountHandler(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A missing or already dismissed loading dialog means the request was abandoned, so a late
		// result is ignored. Otherwise the dialog is dismissed before anything else is shown.
		if ((accountActivity.loadingDialog == null)
				|| (!accountActivity.loadingDialog.isShowing())) {
			return;
		}
		accountActivity.loadingDialog.dismiss();
		int position = msg.what;
		GameInfo gameInfo = (GameInfo) msg.obj;

		if (gameInfo != null) {
			accountActivity.gameDetailView = new GameDetailView(
					accountActivity, accountActivity.selectedGame, gameInfo, position);
			accountActivity.gameDetailView.setAdapter(new ImageGridAdapter(
					accountActivity, gameInfo.imageList,
					Integer.parseInt(accountActivity.selectedGame.id), 1));
			accountActivity.gameDetailView.setButtonClickListener(accountActivity);
			accountActivity.pushView(accountActivity.gameDetailView);
		} else {
			ToastUtil.show(accountActivity, "获取游戏信息失败");
		}
	}
}
