/*
 * Sends the window log with "1" for the given activity on whatever thread runs it. login starts it
 * on a new thread.
 */
package cn.draritro.sdk;

import android.app.Activity;

import cn.draritro.sdk.api.ApiClient;

class SessionPrefetchRunnable implements Runnable {
    final SdkManager manager;
    final Activity activity;

    SessionPrefetchRunnable(SdkManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void run() {
        ApiClient.getInstance(activity).sendWindowLog(activity, "1");
    }
}
