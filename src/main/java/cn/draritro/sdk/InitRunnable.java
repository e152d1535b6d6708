package cn.draritro.sdk;

class InitRunnable implements Runnable {
    final SdkManager manager;

    InitRunnable(SdkManager manager) {
        this.manager = manager;
    }

    /**
     * Runs on the init thread; the service starts before activation is reported.
     */
    public void run() {
        manager.startSdkService();
        manager.activateOnce(manager.activity);
    }
}
