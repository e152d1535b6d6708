/*
 * Stand-in for the Unicom billing SDK: reaches no carrier. pay() answers the given listener at
 * once with tradeState 1 (paid) only after a test has called setPaid(true), otherwise 2 (failed).
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    private static Utils instance;
    private static boolean paid = false;

    public enum MonthType {
        Other
    }

    /** PayResult(billTradeId, tradeState 1 paid / 2 failed, tradeCode, errorInfo). */
    public interface UnipayPayResultListener {
        void PayResult(String billTradeId, int tradeState, int tradeCode, String errorInfo);
    }

    public static Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** For tests only: the answer the next payments give. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Nothing to set up in the stand-in. */
    public void initSDK(Context context, int mode, UnipayPayResultListener listener) {
    }

    public void pay(Context context, String productCode, MonthType monthType, String orderId,
            UnipayPayResultListener listener) {
        if (paid) {
            listener.PayResult(orderId, 1, 0, "支付成功");
        } else {
            listener.PayResult(orderId, 2, 1, "支付失败");
        }
    }
}
