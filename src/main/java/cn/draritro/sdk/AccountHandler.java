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
		if ((accountActivity.loadingDialog == null)
				|| (!accountActivity.loadingDialog.isShowing())) {
			return;
		}
		accountActivity.loadingDialog.dismiss();
		int state = msg.what;
		GameInfo games = (GameInfo) msg.obj;

		if (games != null) {
			accountActivity.accountInfoView = new GameDetailView(
					accountActivity, accountActivity.selectedGame, games, state);
			ImageGridAdapter imageGridAdapter = new ImageGridAdapter(
					accountActivity, games.imageList,
					Integer.parseInt(accountActivity.selectedGame.id), 1);
			accountActivity.accountInfoView.setAdapter(imageGridAdapter);
			accountActivity.accountInfoView.setClickListener3(accountActivity);
			accountActivity.pushView(accountActivity.accountInfoView);
		} else {
			ToastUtil.show(accountActivity, "获取游戏信息失败");
		}
	}
}
