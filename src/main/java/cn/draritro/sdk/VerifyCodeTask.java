/*
 * Checks an SMS code with the server for a phone number and handles the JSON reply. The background
 * call sends the phone, password, type, code and the register view's verify key. On the UI thread
 * the reply's data.message is shown, and on code 0 the type decides the next step. doInBackground
 * and onPostExecute only forward to the two helper methods.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证短信检验码任务
 */
class VerifyCodeTask extends AsyncTask<Void, Void, String> {

    private String password;
    final LoginAcitivity activity;

    private String code;
    private Context context;
    private String phone;
    private String type;

    public VerifyCodeTask(LoginAcitivity activity, Context context,
            String phone, String password, String code,
            String type) {
        super();
        this.activity = activity;
        this.phone = phone;
        this.password = password;
        this.code = code;
        this.context = context;
        this.type = type;
    }

    /**
     * Runs from doInBackground, so the registerView lookup below happens off the UI thread.
     */
    protected String requestVerify(Void... params) {
        return ApiClient.getInstance(this.context).verifyResetCode(this.phone, this.password,
                this.type, this.code, this.activity.registerView.getVerifyKey());
    }

    protected void onVerifyResult(String json) {
        super.onPostExecute(json);
        // A null reply shows nothing, while a malformed one shows a failure toast.
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject jsonData = jsonObj.getJSONObject("data");
            String message = jsonData.getString("message");
            // The message is shown before the code is read, so a failure reply still shows the
            // server's text.
            ToastUtil.show(this.activity, message);
            int code = jsonObj.getInt("code");
            if (code == 0) {
                // Type "0" passes data to onUidResult. Any other type stores the phone on the
                // current user (none on a device never logged in) and opens the reset-password view.
                if (type.equals("0")) {
                    this.activity.onUidResult(jsonData);
                } else {
                    if (KkkService.currentUser != null)
                        KkkService.currentUser.phone = this.phone;
                    activity.showResetPasswordView();
                }
            }
            return;
        } catch (JSONException ex) {
            // Also reached when data, message or code is missing, including after a message was
            // already shown.
            ToastUtil.show(this.activity, "验证失败");
            ex.printStackTrace();
            return;
        }
    }

    @Override
    protected String doInBackground(Void[] params) {
        return requestVerify(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onVerifyResult(result);
    }
}
