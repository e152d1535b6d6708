/*
 * Stand-in for the Tenpay payment client: no Tenpay service is reached. The service counts as
 * installed, and pay() answers through the caller's handler with a URL-encoded JSON result whose
 * statusCode is "0" (paid) only after a test has called setPaid(true); otherwise "1" (unpaid).
 */
package com.tenpay.android.service;

import android.content.Context;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.Map;

public class TenpayServiceHelper {
    private static boolean paid = false;

    public TenpayServiceHelper(Context context) {
    }

    /** For tests only: the answer the next payments give. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** This stand-in writes no log. */
    public void setLogEnabled(boolean enabled) {
    }

    public boolean isTenpayServiceInstalled(int versionCode) {
        return true;
    }

    /**
     * Nothing is installed here; the callback is told at once that the service is there.
     */
    public void installTenpayService(TenpayInstallListener callback, String path) {
        callback.onInstallFinished(true);
    }

    /**
     * Sends handler a message with the given what and, as obj, the URL-encoded JSON
     * {"statusCode":..,"info":..,"result":..} for the order in params (token_id, bargainor_id).
     * Returns 0 (request accepted).
     */
    public int pay(Map<String, String> params, Handler handler, int what) {
        String json;
        if (paid) {
            json = "{\"statusCode\":\"0\",\"info\":\"支付成功\",\"result\":\"token_id="
                    + params.get("token_id") + "\"}";
        } else {
            json = "{\"statusCode\":\"1\",\"info\":\"支付未完成\",\"result\":\"\"}";
        }
        // Encoded the way TenpayResultHandler decodes it (URLDecoder.decode(String)).
        handler.sendMessage(handler.obtainMessage(what, URLEncoder.encode(json)));
        return 0;
    }
}
