/*
 * Runs the register request off the main thread and turns its JSON answer into a toast and a
 * LoginAcitivity.loginCallback call. On code 0 it also shows the activity's initial view and makes
 * the report and statistic calls. AsyncTask fixes the order: onPreExecute shows the dialog,
 * doInBackground delegates to requestRegister, and onPostExecute delegates to onRegisterResult.
 * The separate Activity context serves the API client, toasts, reports and the dialog, while the
 * LoginAcitivity dismisses the dialog and switches views.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.LoginResponse;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui2.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new account with username, password and device id, which also logs it in. A
 * progress dialog covers the request, and every outcome goes to the static loginCallback.
 */
class RegisterTask extends AsyncTask<Integer, Integer, String> {

    /**
     * Screen that dismisses the progress dialog and, after a success, shows its initial view.
     */
    final LoginAcitivity activity;
    /**
     * Set in onPreExecute and read in onRegisterResult, both of which AsyncTask runs on the main
     * thread.
     */
    private Dialog progressDialog;
    private Activity context;
    private String password;
    private String username;
    
    
    public RegisterTask(LoginAcitivity activity, Activity context,
            String username, String password) {
        super();
        this.activity = activity;
        this.context = context;
        this.username = username;
        this.password = password;
        
    }

    /**
     * The execute params are not used: the request takes only the constructor's username and
     * password and the stored device id.
     */
    protected String requestRegister(Integer... params) {
        // Any exception, including an unset deviceInfo, yields null. onRegisterResult reports null
        // as a failure with code 1.
        String jsonResponse = null;
        try {
            jsonResponse = ApiClient.getInstance(this.context).register(this.username,
                    this.password, KkkService.deviceInfo.deviceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Runs on the main thread. Example: {"code":0,"message":"ok","data":{...}} toasts "ok" and
     * calls back with 0 plus the parsed uid, timestamp and sign.
     * {"code":5,"data":{"message":"taken"}} toasts "taken" and calls back with 1.
     */
    protected void onRegisterResult(String result) {
        super.onPostExecute(result);
        // The dialog is closed first, whatever the outcome.
        this.activity.dismissDialog(progressDialog);
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String message = "";
                int code = jsonObj.getInt("code");
                // A top-level message is preferred and data.message is the fallback. If neither
                // exists, the JSONException branch reports failure.
                if (jsonObj.has("message")) {
                    message = jsonObj.getString("message");
                } else {
                    message = jsonObj.getJSONObject("data").getString("message");
                }
                ToastUtil.show(this.context, message);

                if (code == 0) {
                    // The response text is parsed again by LoginResponse to get the user id,
                    // timestamp and token for the code 0 callback.
                    LoginResponse loginResp = LoginResponse.parse(result);
                    // loginCallback must be non-null here and in every failure branch. Unlike
                    // LogoutClickListener, nothing checks it.
                    LoginAcitivity.loginCallback.callback(0, loginResp.getUid(),
                            loginResp.getTimestamp(), loginResp.getSign(), message);

                    // This runs after the game's callback has returned, so the game hears the
                    // result before the login screen changes view.
                    activity.showInitialView();
                    // Both records and both events are logged on every successful login.
                    Crypto.report(context, "1");
                    Crypto.report(context, "2");
                    StatUtil.onEvent(context, "注册");
                    StatUtil.onEvent(context, "登陆");
                } else {
                    // Failures send code 1 with empty user and token, a current-time string as
                    // timestamp, and the message.
                    LoginAcitivity.loginCallback.callback(1, "", ""
                            + System.currentTimeMillis(), "", message);
                }
            } catch (JSONException ex) {
                // Also reached when the text is not JSON or has no integer code. The toast and the
                // callback then carry the same fixed text.
                ex.printStackTrace();
                ToastUtil.show(this.context, "未知错误");
                LoginAcitivity.loginCallback.callback(1, "", ""
                        + System.currentTimeMillis(), "", "未知错误");
            }
        } else {
            // requestRegister returned null. No toast is shown in this case, only the failure
            // callback.
            LoginAcitivity.loginCallback.callback(1, "", ""
                    + System.currentTimeMillis(), "", "未知错误");
        }
    }

    @Override
    protected String doInBackground(Integer[] params) {
        return requestRegister(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onRegisterResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog is up before the request
        // starts.
        super.onPreExecute();
        // Cancelling the dialog cancels the task. A cancelled AsyncTask skips onPostExecute, so
        // then no login callback is sent at all.
        progressDialog = DialogUtils.showDialog(this.context, "", true);
        progressDialog
                .setOnCancelListener(new LoginCancelListener(this));
    }
}
