/*
 * Sends a new password for a user id to the server in the background and handles the JSON reply on
 * the UI thread. doInBackground and onPostExecute only forward to requestReset and onResetResult.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui.AccountDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
class ResetPasswordTask extends AsyncTask<Void, Void, String> {

    final LoginAcitivity activity;

    private Context context;
    private String newPassword;
    private String uid;

    public ResetPasswordTask(LoginAcitivity activity, Context context,
            String newPassword, String uid) {
        super();
        this.activity = activity;
        this.context = context;
        this.newPassword = newPassword;
        this.uid = uid;
    }

    protected String requestReset(Void... params) {
        return ApiClient.getInstance(this.context).resetPassword(this.uid, this.newPassword);
    }

    protected void onResetResult(String response) {
        super.onPostExecute(response);
        // A null reply or unparseable JSON shows the same failure toast.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                int code = json.getInt("code");
                // Code 0 reuses or creates the account dialog, clears its password field and
                // pushes its view; every parsed reply then shows data.message.
                if (code == 0) {
                    if (this.activity.accountDialog == null)
                        this.activity.accountDialog = new AccountDialog(this.activity,
                                activity);
                    this.activity.accountDialog.setPassword("");
                    this.activity.pushView(this.activity.accountDialog.rootView);
                    StatUtil.onEvent(this.context, "找回密码成功");
                }
                // A reply without data.message throws here even after code 0, so the failure toast
                // appears after the account view was already pushed.
                String message = json.getJSONObject("data").getString(
                        "message");
                ToastUtil.show(this.context, message);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.show(this.context, "重置失败！");
            }
        } else {
            ToastUtil.show(this.context, "重置失败！");
        }
    }

    @Override
    protected String doInBackground(Void[] params) {
        return requestReset(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResetResult(result);
    }
}
