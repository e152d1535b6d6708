/*
 * Stand-in for the Alipay payment client glue: reaches no Alipay service. pay() answers through
 * the caller's handler with a result String "resultStatus={..};memo={..};result={..}", status
 * 9000 (paid) only after a test has called setPaid(true), otherwise 4000 (unpaid).
 */
package cn.draritro.sdk.alipay;

import android.app.Activity;
import android.os.Handler;

public class AlipayPayTask {
    private static boolean paid = false;

    /** For tests only: the answer the next payments give. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Sends handler one message whose obj is the result String for orderInfo.
     */
    public void pay(String orderInfo, Activity activity, Handler handler) {
        String result;
        if (paid) {
            result = "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
        } else {
            result = "resultStatus={4000};memo={订单支付失败};result={}";
        }
        handler.sendMessage(handler.obtainMessage(1, result));
    }
}
