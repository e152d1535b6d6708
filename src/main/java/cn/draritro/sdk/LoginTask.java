/*
 * Logs in on a background thread and reports the outcome to the game through
 * LoginAcitivity.loginCallback, which must be set beforehand. The request reads the save-password
 * checkbox from the activity's account dialog. The reply's code decides the path: 0 passes uid,
 * timestamp and sign to the callback, then moves on to showInitialView. Every failure calls back
 * with status 1, an empty uid and sign, and the current time in milliseconds as the timestamp.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.LoginResponse;
import cn.draritro.sdk.ui2.DialogUtils;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<Integer, Void, String> {
	private Activity activity;
	private String account;
	private String password;
	private Dialog progressDialog;
	final LoginAcitivity loginActivity;

	public LoginTask(LoginAcitivity loginActivity, Activity activity,
			String username, String password) {
		this.loginActivity = loginActivity;
		this.activity = activity;
		this.account = username;
		this.password = password;
	}

	protected String requestLogin(Integer... arg0) {
		String response = null;
		try {
			StatUtil.onEvent(this.activity, "登陆");
			ApiClient client = ApiClient.getInstance(this.activity);
			response = client.login(this.account, this.password,
					this.loginActivity.accountDialog.savePasswordCheckBox.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}

	protected void onLoginResult(String responseJson) {
		super.onPostExecute(responseJson);
		this.loginActivity.dismissDialog(this.progressDialog);
		if (responseJson == null) {
			LoginAcitivity.loginCallback.callback(1, "",
					System.currentTimeMillis() + "", "", "未知失败");
		} else {
			try {
				JSONObject localJSONObject = new JSONObject(responseJson);
				int code = localJSONObject.getInt("code");
				String msg = "";
				// The message comes from the top level when present, otherwise from data.message.
				// If neither exists, a JSONException follows and is handled as an unknown failure.
				if (localJSONObject.has("message")) {
					msg = localJSONObject.getString("message");
				} else {
					msg = localJSONObject.getJSONObject("data").getString(
							"message");
				}
				ToastUtil.show(this.activity, msg);
				if (code == 0) {
					LoginResponse loginResponse = LoginResponse
							.parse(responseJson);
					// The callback runs before showInitialView, which may finish the activity, so
					// the game is notified first.
					LoginAcitivity.loginCallback.callback(0, loginResponse.getUid(),
							loginResponse.getTimestamp(), loginResponse.getSign(), msg);
					Crypto.report(this.activity, "2");
					this.loginActivity.showInitialView();
					StatUtil.onEvent(this.activity, "登陆");
				} else {
					LoginAcitivity.loginCallback.callback(1, "",
							System.currentTimeMillis() + "", "", msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(this.activity, "未知失败");
				LoginAcitivity.loginCallback.callback(1, "",
						System.currentTimeMillis() + "", "", "未知失败");
			}
		}
	}

	protected String doInBackground(Integer... params) {
		return requestLogin(params);
	}

	protected void onPostExecute(String result) {
		onLoginResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = DialogUtils.showDialog(this.activity, "", true);
		this.progressDialog.setOnCancelListener(new LoginCancelListener(this));
	}
}
