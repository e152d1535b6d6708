package cn.draritro.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;

import cn.draritro.sdk.entry.ChargeResult;
import cn.draritro.sdk.util.LogUtil;

/*tenpay pay
 */
class TenpayPayer {

    /**
     * Created with the payer so helper.pay can deliver its result message to TenpayResultHandler.
     */
    protected Handler handler = new TenpayResultHandler(this);
    Activity activity;
    private String tokenId;
    private String bargainorId;
    private ChargeResult chargeResult;

    /**
     * tenpay constructor method
     */
    public TenpayPayer(Activity activity, ChargeResult chargeResult) {
        this.activity = activity;
        this.chargeResult = chargeResult;
    }

    /**
     * start to pay through tenpay api method
     */
    public void startPay() {
        // Initial the tokenId, bargainorId
        tokenId = chargeResult.tokenId;
        // A null token or one shorter than 32 characters shows an error toast instead of calling
        // the helper.
        bargainorId = chargeResult.bargainorId;

        LogUtil.log("mTokenId-->" + tokenId);
        LogUtil.log("mBargainorId-->" + bargainorId);

        // make sure that the tokenId is set and long enough
        if (tokenId != null && tokenId.length() >= 32) {

            // tenpayVersion must parse as an integer; otherwise Integer.valueOf throws
            // NumberFormatException before any payment starts.
            TenpayServiceHelper helper = new TenpayServiceHelper(
                    activity);

            // whether you want to open the log
            helper.setLogEnabled(false);

            // whether the tenpay service of the given version code is installed
            if (helper.isTenpayServiceInstalled(Integer
                    .valueOf(chargeResult.tenpayVersion))) {

                // pay the bill through tenpay service
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("token_id", tokenId);
                map.put("bargainor_id", bargainorId);
                LogUtil.log("mHandler = " + handler);
                LogUtil.log("MSG_PAY_RESULT = 100");
                // The 100 passed here must match case 100 in TenpayResultHandler, or the result is
                // never handled.
                int flag = helper.pay(map, handler, 100);
                LogUtil.log("flag = " + flag);

            } else {
                helper.installTenpayService(new TenpayInstallCallback(this), "/sdcard/test");
            }

        } else {
            // the token_id is missing or too short
            Toast.makeText(
                    activity,
                    "订单号为空或位数不对，请检查输入的订单号！",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
