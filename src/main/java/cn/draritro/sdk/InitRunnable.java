package cn.draritro.sdk;

import android.os.Looper;

class InitRunnable implements Runnable {
    final SdkManager manager;

    InitRunnable(SdkManager manager) {
        this.manager = manager;
    }

    /**
     * Runs on the init thread; the service starts before activation is reported, then the thread
     * ends.
     */
    public void run() {
        manager.startSdkService();
        manager.activateOnce(manager.activity);
        Looper.myLooper().quit();
    }
}
