/*
 * Runs one charge request for a pay type on a background thread and posts the result to a Handler.
 * The constructor runs on the caller's thread: it checks the network, shows the loading dialog,
 * clears dialogDismissed and wires the activity's cancel listener, and start() must follow it.
 * run() picks the API call by pay type and sends a Message whose what is the type and whose obj is
 * the result.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.PayOrder;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui2.DialogUtils;

class ChargeRequestThread extends Thread {
    final ChargeAcitivity activity;
    private int payType;
    private PayOrder order;
    private Handler resultHandler;

    public ChargeRequestThread(ChargeAcitivity activity,
            Context context, int payType, PayOrder order, Handler handler) {
        super();
        this.activity = activity;
        if (!ApiClient.isNetworkAvailable(context)) {
            ToastUtil.show(context,
                    "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            // This early return leaves payType, order and resultHandler unset.
            return;
        }
        this.activity.loadingDialog =DialogUtils.showDialog(context, "", true);
        this.activity.dialogDismissed = false;
        this.activity.loadingDialog.setOnCancelListener(this.activity.cancelListener);
        this.payType = payType;
        this.order = order;
        this.resultHandler = handler;
    }

    @Override
    public void run() {
        Message resultMessage = new Message();
        resultMessage.what = this.payType;
        // Type 1 uses chargeCard and types 2 to 5 use chargeByChannel. Any other type sends a
        // message with a null obj, which the handler reports as a network failure.
        switch (this.payType) {
            case 1:
                resultMessage.obj = ApiClient.getInstance(this.activity)
                    .chargeCard(this.order, this.payType);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                resultMessage.obj = ApiClient.getInstance(this.activity)
                    .chargeByChannel(this.order, this.payType);
                break;
            default:
                break;
        }
        // Checked after the blocking request returns, so a dialog closed during the request
        // suppresses delivery; without a network no handler was stored and nothing is delivered.
        if (!this.activity.dialogDismissed && this.resultHandler != null) {
            this.resultHandler.sendMessage(resultMessage);
        }
    }
}
