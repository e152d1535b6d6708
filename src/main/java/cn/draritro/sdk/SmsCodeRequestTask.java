/*
 * Runnable that sends a window log entry with the value "2" through the shared ApiClient for the
 * login activity.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.api.ApiClient;

class SmsCodeRequestTask implements Runnable {
    final LoginAcitivity activity;
    
    
    SmsCodeRequestTask(LoginAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient.getInstance(activity).sendWindowLog(activity, "2");
    }

}
