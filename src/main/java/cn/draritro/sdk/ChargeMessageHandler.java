/*
 * Delivers the result of a charge request to the charge screen on the handler's thread. It closes
 * the loading dialog and stores the ChargeResult on the activity as cardInfo. A null result or a
 * nonzero code only shows a toast. A zero code records lastChargeTime and dispatches on msg.what,
 * which ChargeRequestThread sets to the pay type.
 */
package cn.draritro.sdk;

import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.entry.ChargeResult;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui2.DialogUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

class ChargeMessageHandler extends Handler {
    final ChargeAcitivity activity;
    
    
    ChargeMessageHandler(ChargeAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // dialogDismissed is cleared by ChargeRequestThread when it shows the loading dialog; once
        // it is set, the whole result is ignored, including the cardInfo update.
        if (!activity.dialogDismissed) {
            this.activity.dismissDialog(this.activity.loadingDialog);
            this.activity.cardInfo = (ChargeResult) msg.obj;
            if (this.activity.cardInfo == null) {
                ToastUtil.show(this.activity,
                        "\u5bf9\u4e0d\u8d77\uff0c\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u60a8\u7684\u7f51\u7edc\u662f\u5426\u6b63\u5e38\u540e\u518d\u5c1d\u8bd5\uff0c\u5982\u9700\u5e2e\u52a9\u8bf7\u8054\u7cfb\u5ba2\u670d!");
            } else if (this.activity.cardInfo.code != 0) {
                ToastUtil.show(this.activity, this.activity.cardInfo.message);
            } else {
                // Only successful results update lastChargeTime; failures keep the earlier value.
                this.activity.lastChargeTime = System.currentTimeMillis();
                switch (msg.what) {
                    // Type 1 is a card charge: its message is shown in a dialog and then reported
                    // as a success.
                    case 1:
                        DialogUtils.showMessageDialog(this.activity, this.activity.cardInfo.message);
                        // Reads the card type from the card view, so that view must still be set
                        // when the result arrives.
                        activity.reportCardSuccess(activity.cardPayView.cardType);
                        break;
                    // Types 2 and 3 hand the stored result to a payer object that starts the
                    // payment.
                    case 2:
                        new AlipayPayer(this.activity, this.activity.cardInfo).pay();
                        break;
                    case 3:
                        new TenpayPayer(this.activity, this.activity.cardInfo)
                                .startPay();
                        break;
                    // Types 4 and 5 make the same call, passing the result's tradeNo and the
                    // activity's payChannelCode to the JAR pay activity with two null arguments.
                    case 4: // 银联
                        UPPayAssistEx.startPayByJAR(this.activity,
                                PayActivity.class, null, null,
                                this.activity.cardInfo.tradeNo,
                                activity.payChannelCode);
                        break;
                    case 5: 
                        UPPayAssistEx.startPayByJAR(this.activity,
                                PayActivity.class, null, null,
                                this.activity.cardInfo.tradeNo,
                                activity.payChannelCode);
                        break;
                    // Any other type still updates cardInfo and lastChargeTime, but starts
                    // nothing.
                    default:
                        break;
                }
            }
        }
    }

}
