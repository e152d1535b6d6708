/*
 * Receives the pay result that TenpayServiceHelper posts for TenpayPayer under what code 100, the
 * code startPay passes to helper.pay. The string is URL-decoded and parsed as JSON, and its
 * statusCode chooses between the waiting dialog and the failure dialog on the owner's activity.
 * Other what codes are ignored.
 */
package cn.draritro.sdk;

import android.os.Handler;
import android.os.Message;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.ui2.DialogUtils;

class TenpayResultHandler extends Handler {
    final TenpayPayer owner;

    TenpayResultHandler(TenpayPayer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 100: // pay result
			/*
                 * there you can get the return by tenpay
			 */
                String strRet = (String) msg.obj;
                LogUtil.log("strRet" + strRet);
                // the returned data is URL encoded
                String strTemp = URLDecoder.decode(strRet);
                LogUtil.log("strRet -- > " + strTemp);
                String statusCode = null;
                String info = null;
                String result = null;
                try {
                    JSONObject json = new JSONObject(strTemp);
                    if (json != null) {
                        // Each field stays null when it is absent or JSON null. info and result
                        // are only logged.
                        if (!json.isNull("statusCode")) {
                            statusCode = json.getString("statusCode");
                        }

                        if (!json.isNull("info")) {
                            info = json.getString("info");
                        }
                        if (!json.isNull("result")) {
                            result = json.getString("result");
                        }
                        // Only statusCode "0" shows the waiting dialog and records the stat event.
                        // A missing or different code shows the failure dialog, and so does JSON
                        // that fails to parse.
                        if (statusCode != null && "0".equals(statusCode)) {
                            DialogUtils.showWaitingDialog(owner.activity);
                            StatUtil.onEvent(owner.activity, "财付通成功");
                        } else {
                            DialogUtils.showMessageDialog(owner.activity, "支付失败，如发现金额被扣，请联系客服，谢谢!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showMessageDialog(owner.activity, "支付失败，如发现金额被扣，请联系客服，谢谢!");
                }
                LogUtil.log("tenpay result -- > " + "statusCode = " + statusCode + ", info = " + info + ", result = " + result);
                break;
            default:
                break;
        }
    }
}
