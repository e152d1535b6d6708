package cn.draritro.sdk;

import android.content.Context;

import cn.draritro.sdk.api.ApiClient;

class LogoutRunnable implements Runnable {
    final SdkManager manager;
    final Context context;

    LogoutRunnable(SdkManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Uses manager.activity, the activity from the last init or payAsync, not the context passed
     * to logout.
     */
    public void run() {
        ApiClient.getInstance(context).sendLogAction();
        ApiClient.getInstance(context).sendAction(manager.activity, "4");
    }
}
