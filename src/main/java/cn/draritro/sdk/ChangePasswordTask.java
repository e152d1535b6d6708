/*
 * Sends one password change to the server in the background and reports the outcome with a toast.
 * onPreExecute shows a cancelable dialog, the request runs only while that dialog is still
 * showing, and onChangeResult dismisses it before reading the JSON reply. A null reply, as when
 * the dialog is gone before the background step starts, shows the generic failure toast, and so
 * does JSON that fails to parse.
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
 * Raw AsyncTask: the Object overrides below only cast and forward to requestChange and
 * onChangeResult.
 */
class ChangePasswordTask extends AsyncTask {
    private Context context;
    private String oldPassword;
    private String newPassword;
    private Dialog dialog;
    private String uid;
    private String userName;
    final AccountActivity activity;

    public ChangePasswordTask(AccountActivity activity,
                              String oldPassword, String newPassword,
                              String uid, String userName, Context context) {
        this.activity = activity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.uid = uid;
        this.userName = userName;
        this.context = context;
    }

    protected String requestChange(Void[] params) {
        String result = null;

        if (dialog != null && dialog.isShowing()) {
            result = ApiClient.getInstance(context).changePassword(userName, "-1",
                    oldPassword, newPassword);
        }
        return result;
    }

    protected void onChangeResult(String result) {
        activity.dismissDialog(dialog);
        super.onPostExecute(result);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Code 0 pops the view and records the event. For any code the server's
                // data.message is shown, so a reply without that field ends in the failure toast
                // instead.
                if (jsonObject.getInt("code") == 0) {
                    activity.popView();
                    StatUtil.onEvent(context, "修改密码成功");
                }
                ToastUtil.show(
                        context,
                        jsonObject.getJSONObject("data").getString(
                                "message"));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.show(context, "修改密码失败");
            }
        } else {
            ToastUtil.show(context, "修改密码失败");
        }
    }

    protected Object doInBackground(Object[] arrayOfObject) {
        return requestChange((Void[]) arrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        onChangeResult((String) paramObject);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog = DialogUtils.showDialog(context, "", true);
        dialog.setOnCancelListener(new ChangePasswordCancelListener(this));
    }
}
