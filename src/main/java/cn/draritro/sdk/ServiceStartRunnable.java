/*
 * Loads the game config for the manager's ids on the thread that runs it, then sends empty message
 * 0 so the handler, a PayHandler from showChargeView, can check KkkService.gameConfig.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.Handler;

class ServiceStartRunnable implements Runnable {
    final SdkManager manager;
    final Context context;
    final Handler handler;

    ServiceStartRunnable(SdkManager manager, Context context, Handler handler) {
        this.manager = manager;
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        KkkService.loadGameConfig(context, manager.fromId, manager.gameId);
        handler.sendEmptyMessage(0);
    }
}
