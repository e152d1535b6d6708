/*
 * Stand-in for the Unicom billing SDK: reaches no carrier. pay() answers the given listener at
 * once with tradeState 1 (paid) only after a test has called setPaid(true), otherwise 2 (failed).
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    private static Utils instance;
    private static boolean paid = false;

    /** For tests: the pay point and order id of the last pay() call (null before any). */
    public static String lastProductCode, lastOrderId;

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

    private static Context initContext;

    /** For tests only: the context the last initSDK was given, or null. */
    public static Context getInitContext() {
        return initContext;
    }

    /** Nothing to set up in the stand-in; it only remembers the context. */
    public void initSDK(Context context, int mode, UnipayPayResultListener listener) {
        initContext = context;
    }

    public void pay(Context context, String productCode, MonthType monthType, String orderId,
            UnipayPayResultListener listener) {
        lastProductCode = productCode;
        lastOrderId = orderId;
        if (paid) {
            listener.PayResult(orderId, 1, 0, "支付成功");
        } else {
            listener.PayResult(orderId, 2, 1, "支付失败");
        }
    }
}
