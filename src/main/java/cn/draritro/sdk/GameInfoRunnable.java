/*
 * Fetches details for activity.selectedGame on whatever thread runs it, then posts the parsed
 * GameInfo to activity.handler under the caller's what code, so the result is handled on that
 * handler's thread.
 */
package cn.draritro.sdk;

import android.os.Message;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.GameInfo;
import cn.draritro.sdk.util.LogUtil;

class GameInfoRunnable implements Runnable {
    final AccountActivity activity;
    final int msgWhat;

    GameInfoRunnable(AccountActivity activity, int msgWhat) {
        this.activity = activity;
        this.msgWhat = msgWhat;
    }

    public void run() {
        LogUtil.log("请求单个游戏 -> " + activity.selectedGame.id);
        GameInfo gameInfo = GameInfo.parse(ApiClient.getInstance(activity).getDetailGame(activity.selectedGame.id));
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = gameInfo;
        activity.handler.sendMessage(msg);
    }
}
