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
    private String phone;

    public ResetPasswordTask(LoginAcitivity p_activity, Context context,
            String newPassword, String phone) {
        super();
        activity = p_activity;
        this.context = context;
        this.newPassword = newPassword;
        this.phone = phone;
    }

    /**
     * Runs from doInBackground, off the UI thread.
     */
    protected String requestReset(Void... paramVarArgs) {
        ApiClient localKKKApiClient = ApiClient.getInstance(this.context);
        String str1 = this.phone;
        String str2 = this.newPassword;
        return localKKKApiClient.resetPassword(str1, str2);
    }

    protected void onResetResult(String json) {
        // The base hook does nothing by default in AsyncTask.
        super.onPostExecute(json);
        if (json != null) {
            try {
                JSONObject localJSONObject = new JSONObject(json);
                // A missing code falls into the JSONException branch and shows the fixed failure
                // toast.
                int code = localJSONObject.getInt("code");
                // On success the account view is shown with its input cleared. AccountDialog is
                // created once and reused afterwards.
                if (code == 0) {
                    if (this.activity.accountDialog == null)
                        this.activity.accountDialog = new AccountDialog(this.activity,
                                activity);
                    this.activity.accountDialog.setInputText("");
                    this.activity.pushView(this.activity.accountDialog.rootView);
                    StatUtil.onEvent(this.context, "找回密码成功");
                }
                // Read after the success handling, so a reply missing data.message has already
                // switched views before the failure toast shows.
                String str = localJSONObject.getJSONObject("data").getString(
                        "message");
                ToastUtil.show(this.context, str);
                return;
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                ToastUtil.show(this.context, "重置失败！");
            }
        } else {
            // A null response shows the same failure toast as a parse error.
            ToastUtil.show(this.context, "重置失败！");
        }
    }

    @Override
    protected String doInBackground(Void[] paramArrayOfVoid) {
        return requestReset(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(String paramString) {
        onResetResult(paramString);
    }
}
