/*
 * Stand-in for the Alipay payment client's service check: the client counts as present, so
 * check() always allows the payment.
 */
package cn.draritro.sdk.alipay;

import android.app.Activity;
import android.os.Handler;

public class PayChecker {

    /** handler would get the install progress of the client; the stand-in has none to report. */
    public PayChecker(Activity activity, Handler handler) {
    }

    public boolean check() {
        return true;
    }
}
