package cn.draritro.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.LoginResult;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui2.DialogUtils;

class FetchUserInfoTask extends AsyncTask {
    private Context context;
    private String phone;
    private String userName;
    private String mode;
    private Dialog dialog;
    final AccountActivity activity;

    public FetchUserInfoTask(AccountActivity activity, Context context, String phone,
                             String userName, String mode) {
        this.activity = activity;
        this.phone = phone;
        this.userName = userName;
        this.mode = mode;
        this.context = context;
    }

    protected String requestCode(Void[] params) {
        String result = null;
        // No request is made if the loading dialog was cancelled before the background step.
        if (dialog != null && dialog.isShowing()) {
            result = ApiClient.getInstance(context).getCode(phone, userName, mode);
        }
        return result;
    }

    protected void onCodeResult(String result) {
        super.onPostExecute(result);
        activity.dismissDialog(dialog);

        // An empty or null result shows the retry toast and leaves codeReply unchanged.
        if (!StringUtil.isEmpty(result)) {
            // codeReply is replaced even when the code is non-zero, so a failed fetch overwrites
            // the previous data.
            activity.codeReply = LoginResult.parse(result);
            if (activity.codeReply.getCode() == 0) {
                // Mode "1" counts down on the bind view's code button; any other mode on the unbind view's.
                if (mode.equals("1")) {
                    activity.startCountdown(activity.bindPhoneView.codeButton);
                } else {
                    activity.startCountdown(activity.unbindPhoneView.codeButton);
                }
            }
            // The server message is shown on both success and failure codes.
            ToastUtil.show(context, activity.codeReply.getMessage());
        } else {
            ToastUtil.show(context, "获取失败，请重新获取");
        }
    }

    protected Object doInBackground(Object[] params) {
        return requestCode((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onCodeResult((String) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog = DialogUtils.showDialog(context, "", true);
        dialog.setOnCancelListener(new FetchUserInfoCancelListener(this));
    }
}
