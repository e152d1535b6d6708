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

    private String priv_pwd;
    final LoginAcitivity activity;

    private String code;
    private Context context;
    private String phone;
    private String type;

    /**
     * Argument order is phone, password, code, type. The second is stored as priv_pwd and the
     * third as code.
     */
    public VerifyCodeTask(LoginAcitivity p_activity, Context context,
            String paramString1, String paramString2, String paramString3,
            String paramString4) {
        super();
        activity = p_activity;
        this.phone = paramString1;
        this.priv_pwd = paramString2;
        this.code = paramString3;
        this.context = context;
        type = paramString4;
    }

    /**
     * Runs from doInBackground, so the registerView lookup below happens off the UI thread.
     */
    protected String requestVerify(Void... paramVarArgs) {
        ApiClient localKKKApiClient = ApiClient.getInstance(this.context);
        String str1 = this.phone;
        String str2 = this.priv_pwd;
        String str3 = this.type;
        String str4 = this.code;
        String str5 = this.activity.registerView.getExtraParam();
        return localKKKApiClient.verifyResetCode(str1, str2, str3, str4, str5);
    }

    protected void onVerifyResult(String json) {
        // The base hook does nothing by default in AsyncTask.
        super.onPostExecute(json);
        // A null response ends here silently, with no toast.
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // data.message is shown before code is checked, so failures show the server text too.
            // Missing data or message falls into the JSONException branch.
            JSONObject jsonData = jsonObj.getJSONObject("data");
            String message = jsonData.getString("message");
            ToastUtil.show(this.activity, message);
            int code = jsonObj.getInt("code");
            if (code == 0) {
                // Type "0" passes data to onUidResult. Any other type stores the phone on the
                // current user (none on a device never logged in) and opens the reset-password view.
                if (type.equals("0")) {
                    JSONObject localJSONObject2 = jsonObj.getJSONObject("data");
                    this.activity.onUidResult(localJSONObject2);
                } else {
                    if (KkkService.currentUser != null)
                        KkkService.currentUser.phone = this.phone;
                    activity.showResetPasswordView();
                }
            }
            return;
        } catch (JSONException ex) {
            ToastUtil.show(this.activity, "验证失败");
            ex.printStackTrace();
            return;
        }
    }

    @Override
    protected String doInBackground(Void[] paramArrayOfVoid) {
        return requestVerify(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(String paramString) {
        onVerifyResult(paramString);
    }
}
