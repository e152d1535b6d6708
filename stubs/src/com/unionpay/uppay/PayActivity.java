/*
 * Stand-in for the UnionPay payment screen: reaches no bank. Started for a result, it finishes at
 * once with the extra "pay_result": "success" only after a test has called setPaid(true),
 * otherwise "fail".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static boolean paid = false;

    /** For tests only: the answer the next payments give. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // Only "success" or "fail" ever comes back here, never "cancel", which the UnionPay client
        // also gives when the user quits.
        data.putExtra("pay_result", paid ? "success" : "fail");
        setResult(RESULT_OK, data);
        finish();
    }
}
