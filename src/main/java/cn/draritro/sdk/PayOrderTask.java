/*
 * Requests an order for one KkkPayInfo in the background, then passes the raw reply and the same
 * payInfo to SdkManager.handlePayOrder on the main thread. The request uses manager.activity,
 * which showChargeUnion sets just before executing this task.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.KkkPayInfo;

class PayOrderTask extends AsyncTask {
    final SdkManager manager;
    private KkkPayInfo payInfo;

    public PayOrderTask(SdkManager manager, Context context, KkkPayInfo payInfo) {
        this.manager = manager;
        this.payInfo = payInfo;
    }

    protected String requestOrder(Void[] voidArr) {
        return ApiClient.getInstance(manager.activity).chargeUnion(payInfo);
    }

    protected void onOrderResult(String result) {
        super.onPostExecute(result);
        manager.handlePayOrder(result, payInfo);
    }

    protected Object doInBackground(Object[] arrayOfObject) {
        return requestOrder((Void[]) arrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        onOrderResult((String) paramObject);
    }
}
