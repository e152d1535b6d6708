/*
 * Builds the order string for one charge and hands it to AlipayPayTask, whose reply comes back on
 * the AlipayResultHandler created with this payer. That handler reads this payer's activity and
 * alipayResult fields, so the constructor sets both before pay can run. pay does nothing unless
 * PayChecker.check returns true.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.draritro.sdk.alipay.AlipayPayTask;
import cn.draritro.sdk.alipay.PayChecker;
import cn.draritro.sdk.entry.AlipayResult;
import cn.draritro.sdk.entry.ChargeResult;

import java.net.URLDecoder;

class AlipayPayer {
    private Handler handler = new AlipayResultHandler(this);
    Activity activity;
    private ChargeResult chargeResult;
    AlipayResult alipayResult;

    public AlipayPayer(Activity activity, ChargeResult chargeResult) {
        this.activity = activity;
        this.chargeResult = chargeResult;
        alipayResult = new AlipayResult();
    }

    private String buildSignInfo() {
        String signType = null;
        try {
            signType = "sign_type=" + '"' + "RSA" + '"';
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signType;
    }

    public void pay() {
        PayChecker payChecker = new PayChecker(activity, null);

        if (payChecker.check()) {
            String info;
            try {
                // orderInfo is URL-decoded first, then the sign and sign_type pairs are appended,
                // each value in double quotes. Any exception from decoding or from the task call
                // shows a toast instead.
                info = URLDecoder.decode(chargeResult.orderInfo, "UTF-8");
                info = info + "&sign=\"" + chargeResult.sign + "\"&" + buildSignInfo();

                new AlipayPayTask().pay(info, activity, handler);
            } catch (Exception exception) {
                Toast.makeText(activity, "fail to call remote server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
