/*
 * Takes the reply string an AlipayPayer's task posts, stores it on the owner's alipayResult, and
 * shows one of two dialogs on the owner's activity, chosen by the status text it cuts out.
 */
package cn.draritro.sdk;

import android.os.Handler;
import android.os.Message;

import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.ui2.DialogUtils;

class AlipayResultHandler extends Handler {
    final AlipayPayer owner;

    AlipayResultHandler(AlipayPayer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        LogUtil.log("msg.obj------>" + msg.obj.toString());
        owner.alipayResult.result = (String) msg.obj;
        try {
            String tradeState;
            // The status is the text between "resultStatus={" and "};memo=", e.g.
            // "resultStatus={9000};memo=" yields "9000". A missing end marker makes end -1, so
            // substring throws and the catch shows the same failure dialog.
            int begin = owner.alipayResult.result
                    .indexOf("resultStatus=") + "resultStatus={".length();
            int end = owner.alipayResult.result
                    .indexOf("};memo=");
            tradeState = owner.alipayResult.result
                    .substring(begin, end);

            LogUtil.log("tradeStatus---->" + tradeState);
            // Any status other than 9000, empty included, shows the failure dialog. Only 9000
            // shows the waiting dialog and records the stat event.
            if ("".equals(tradeState) || !"9000".equals(tradeState)) {
                DialogUtils
                        .showMessageDialog(owner.activity, "支付失败，如发现金额被扣，请联系客服，谢谢!");
            } else {
                DialogUtils.showWaitingDialog(owner.activity);
                StatUtil.onEvent(owner.activity, "支付宝成功");
            }
        } catch (Exception e) {
            DialogUtils.showMessageDialog(owner.activity, "支付失败，如发现金额被扣，请联系客服，谢谢!");
        }
    }
}
