/*
 * Runs one bind or unbind request for a phone number in the background and applies the reply to
 * AccountActivity. onPreExecute shows a cancelable dialog, and the server is called only while
 * that dialog is still showing. onPostExecute dismisses the dialog, parses the JSON reply, and on
 * code 0 updates KkkService.currentUser.phone and calls popView. The verify key comes from
 * activity.codeReply, so a code fetch must have filled it first.
 */
package cn.draritro.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui2.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared on the raw AsyncTask type, so doInBackground and onPostExecute take Object and cast to
 * Void[] and String. The typed work is in requestBind and onBindResult.
 */
class BindPhoneTask extends AsyncTask {
    private Context context;
    private String phone;
    private String userName;
    private String code;
    private String bindType;
    private Dialog dialog;
    final AccountActivity activity;

    public BindPhoneTask(AccountActivity activity, Context context,
                         String phone, String userName, String code, String bindType) {
        this.activity = activity;
        this.phone = phone;
        this.userName = userName;
        this.code = code;
        this.context = context;
        this.bindType = bindType;
    }

    protected String requestBind(Void[] params) {
        String result = null;

        // If the dialog is no longer showing when this runs, no request is made and null comes
        // back, which onBindResult skips without any toast.
        if (dialog != null && dialog.isShowing()) {
            result = ApiClient.getInstance(context).verifyResetCode(phone,
                    userName, bindType, code, activity.codeReply.getVerifyKey());
        }
        return result;
    }

    protected void onBindResult(String result) {
        super.onPostExecute(result);
        activity.dismissDialog(dialog);
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int infoCode = jsonObject.getInt("code");

                if (infoCode == 0) {

                    // bindType "1" stores the new phone and "2" clears it to an empty string. Any
                    // other value leaves the phone as it is but still refreshes the buttons and
                    // pops the view.
                    if (bindType.equals("1")) {
                        StatUtil.onEvent(context, "绑定手机成功");
                        KkkService.currentUser.phone = phone;
                    } else if (bindType.equals("2")) {
                        KkkService.currentUser.phone = "";
                        StatUtil.onEvent(context, "解绑手机成功");
                    }
                    activity.accountListView.panel.updateBindButtons();
                    activity.popView();
                    ToastUtil.show(activity, jsonObject.getJSONObject("data").getString(
                            "message"));
                } else {
                    ToastUtil.show(activity, jsonObject.getJSONObject("data").getString(
                            "message"));
                }
            }
        } catch (JSONException e) {
            ToastUtil.show(activity, "验证码匹配失败，请再次获取");
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object[] arrayOfObject) {
        return requestBind((Void[]) arrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        onBindResult((String) paramObject);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog = DialogUtils.showDialog(context, "", true);
        dialog.setOnCancelListener(new BindPhoneCancelListener(this));
    }
}
