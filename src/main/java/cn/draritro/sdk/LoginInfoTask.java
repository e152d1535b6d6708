/*
 * Requests a code through ApiClient.getCode for the register view's phone and the given account,
 * with LoginAcitivity.verifyType selecting register or find-password mode. The cancellable
 * progress dialog shown in onPreExecute doubles as the cancellation flag. On a code 0 reply, the
 * returned verify key is stored in the register view and the resend countdown starts.
 */
package cn.draritro.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.LoginResult;
import cn.draritro.sdk.ui2.DialogUtils;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;

class LoginInfoTask extends AsyncTask<Void, Void, String> {
	private String account;
	private Context context;
	private Dialog progressDialog;
	private String password;
	final LoginAcitivity loginActivity;

	public LoginInfoTask(LoginAcitivity loginActivity, Context context,
			String password, String account) {
		this.loginActivity = loginActivity;
		this.password = password;
		this.account = account;
		this.context = context;
	}

	protected String requestLoginInfo(Void... args) {
		// 进度框被取消后不再发起请求
		if ((this.progressDialog == null)
				|| (!this.progressDialog.isShowing())) {
			return null;
		}
		return ApiClient.getInstance(this.context).getCode(this.loginActivity.registerView.getPhone(),
				this.account, this.loginActivity.verifyType);
	}

	protected void onLoginInfoResult(String result) {
		super.onPostExecute(result);
		this.loginActivity.dismissDialog(this.progressDialog);
		// A null or empty result means the request failed or was skipped, and a retry toast is
		// shown. A parsed result always shows its message. Only code 0 with a live register view
		// stores the verify key and starts the countdown.
		if (!StringUtil.isEmpty(result)) {
			this.loginActivity.loginResult = LoginResult.parse(result);
			if (this.loginActivity.loginResult != null) {
				ToastUtil.show(this.context, this.loginActivity.loginResult.getMessage());
			}
			if ((this.loginActivity.loginResult != null)
					&& (this.loginActivity.loginResult.getCode() == 0)
					&& (this.loginActivity.registerView != null)) {
				this.loginActivity.registerView.setVerifyKey(this.loginActivity.loginResult.getVerifyKey());
				this.loginActivity.startCountdown();
			}
		} else {
			ToastUtil.show(this.context, "获取失败，请重新获取");
		}
	}

	protected String doInBackground(Void... args) {
		return requestLoginInfo((Void[])args);

	}

	protected void onPostExecute(String result) {
		onLoginInfoResult((String) result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = DialogUtils.showDialog(this.context, "", true);
		this.progressDialog.setOnCancelListener(new LoginInfoCancelListener(this));
	}
}
