package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.util.ToastUtil;

class PayHandler extends Handler {
    final SdkManager manager;
    final Activity activity;
    final Intent intent;
    final Dialog dialog;

    PayHandler(SdkManager manager, Activity activity, Intent intent, Dialog dialog) {
        this.manager = manager;
        this.activity = activity;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Config still null after the background load means it failed: the dialog closes, a toast
        // is shown, and the charge screen does not open.
        if (KkkService.gameConfig == null) {
            dialog.dismiss();
            ToastUtil.show(manager.activity, "获取充值信息失败！");
        } else {
            manager.dismissAndStart(activity, intent, dialog);
        }
    }
}
