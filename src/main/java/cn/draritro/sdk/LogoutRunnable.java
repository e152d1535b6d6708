package cn.draritro.sdk;

import android.content.Context;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.LoginInfo;

class LogoutRunnable implements Runnable {
    final SdkManager manager;
    final Context context;
    final LoginInfo user;

    LogoutRunnable(SdkManager manager, Context context, LoginInfo user) {
        this.manager = manager;
        this.context = context;
        this.user = user;
    }

    /**
     * Uses manager.activity, the activity from the last init or showChargeUnion, not the context
     * passed to logout.
     */
    public void run() {
        ApiClient.getInstance(context).sendLogAction();
        ApiClient.getInstance(context).sendAction(manager.activity, "4", user);
    }
}
