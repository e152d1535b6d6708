/*
 * Stand-in for the UnionPay payment client's entry point: starts the given payment Activity for
 * a result with the trade number and mode; that Activity answers with the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    /**
     * spId and sysProvider are not used here. The answer comes back to
     * activity.onActivityResult.
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tradeNo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tradeNo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
