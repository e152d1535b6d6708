/*
 * Click handler for one float-menu icon. It records a statistics event for the account, customer
 * service, share and more entries; share opens a system chooser with a text containing the app
 * name and gameConfig.downloadUrl, and every other entry opens AccountActivity.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.util.StatUtil;

class FloatMenuItemClickListener implements View.OnClickListener {
	final FloatMenu menu;
	final LogoInfo entry;
	final Activity activity;
	final String fromId;
	final String gameId;
	FloatMenuItemClickListener(FloatMenu menu,LogoInfo entry,Activity activity,String fromId,String gameId){
		this.menu = menu;
		this.entry = entry;
		this.activity = activity;
		this.fromId = fromId;
		this.gameId = gameId;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();

		// Names are compared after trim, so leading or trailing spaces in the configured name
		// still match.
		if (entry.name.trim().equals("账户")) {
			StatUtil.onEvent(activity, "账户(浮标)点击");
		} else if (entry.name.trim().equals("客服")) {
			StatUtil.onEvent(activity, "客服(浮标)点击");
		} else if (entry.name.trim().equals("分享")) {
			StatUtil.onEvent(activity, "分享(浮标)点击");
		} else if (entry.name.trim().equals("更多")) {
			StatUtil.onEvent(activity, "更多(浮标)点击");
		}

		if (entry.name.trim().equals("分享")) {
			String url = KkkService.gameConfig.downloadUrl;

			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "xx分享");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"发现一款有趣好玩的游戏："
							+ menu.getAppName(activity) + "，推荐给你！下载地址："
							+ url);
			activity.startActivity(Intent.createChooser(intent, "分享给好友"));
		} else {
			// A null, empty or "#" url sends the float extras plus fromId and gameId; any other
			// url is passed as webURL with the name as webName.
			if (entry.url == null || entry.url.equals("") || entry.url.equals("#")) {
				intent.setClass(activity,
						cn.draritro.sdk.AccountActivity.class);
				intent.putExtra("floatName", entry.name);
				intent.putExtra("floatUrl", entry.name);
				intent.putExtra("fromId", fromId);
				intent.putExtra("gameId", gameId);
				activity.startActivity(intent);
			} else {
				intent.setClass(activity,
						cn.draritro.sdk.AccountActivity.class);
				intent.putExtra("webName", entry.name);
				intent.putExtra("webURL", entry.url);
				activity.startActivity(intent);
			}

		}

	}
}
