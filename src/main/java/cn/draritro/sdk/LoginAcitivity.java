package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.DeviceInfo;
import cn.draritro.sdk.entry.LoginResult;
import cn.draritro.sdk.ui.AccountDialog;
import cn.draritro.sdk.ui.AgreementView;
import cn.draritro.sdk.ui.ConnectionPanel;
import cn.draritro.sdk.ui.PhoneView;
import cn.draritro.sdk.ui.RegisterView;
import cn.draritro.sdk.ui.UidView;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAcitivity extends Activity implements View.OnClickListener {
	private View currentView;
	static LoginCallBack loginCallback;
	RegisterView registerView;
	AccountDialog accountDialog;
	private AgreementView agreementView;
	private PhoneView phoneView;
	private UidView uidView;
	private Stack viewStack = new Stack();
	LoginResult loginResult;
	private String uid;
	int countdownSeconds = 90;
	/** "0" phone register, "3" find password: the phone view serves both */
	String verifyType = "0";
	Dialog exitDialog;

	private void login(int loginType) {
		if ((loginType == 1) && (!this.agreementView.agreeCheckBox.isChecked())) {
			ToastUtil.show(this, "请勾选<示例网络服务协议>，谢谢！");
			return;
		}
		if (!ApiClient.isNetworkAvailable(this)) {
			ToastUtil.show(this, "网络连接失败，请检查网络设置");
			return;
		}
		String str1;
		String str2;
		if (loginType == 1) {
			str1 = this.agreementView.getAccount();
			str2 = this.agreementView.getPassword();
		} else {
			str1 = this.accountDialog.getAccount();
			str2 = this.accountDialog.getPassword();
		}
		if ((StringUtil.isEmpty(str1)) || (StringUtil.isEmpty(str2))) {
			ToastUtil.show(this, "账号和密码不能为空");
			return;
		}
		Pair<Boolean, String> res;
		if (loginType == 1) {
			res = Crypto.checkAccount(str1);
			if (!((Boolean) res.first).booleanValue()) {
				ToastUtil.show(this, (String) res.second);
				return;
			}
		} else {
			if ((StringUtil.isEmpty(str1)) || (str1.length() < 6) || (str1.length() > 20)) {
				ToastUtil.show(this, "有效账号为6-20位");
				return;
			}
		}
		res = Crypto.checkPassword(str2);
		if (!((Boolean) res.first).booleanValue()) {
			ToastUtil.show(this, (String) res.second);
		} else if (loginType == 0) {
			new LoginTask(this, this, str1, str2).execute(new Integer[0]);
		} else if (loginType == 1) {
			new LoginTask2(this, this, str1, str2).execute(new Integer[0]);
		}
	}

	public static void setLoginCallback(LoginCallBack callback) {
		loginCallback = callback;
	}

	private boolean validateInput(String str1, String str2) {
		boolean b = true;
		if ((str1 == null) || (str1.length() < 6)) {
			b = false;
			ToastUtil.show(this, "账号必须大于6位");
		} else if (Crypto.containsChinese(str1)) {
			ToastUtil.show(this, "账号不能包含中文");
			b = false;
		} else if (!StringUtil.isValidPassword(str2, this)) {
			b = false;
		}
		return b;
	}

	final View popView() {
		View localView;
		if (this.viewStack.size() > 1) {
			((View) this.viewStack.pop()).clearFocus();
			this.currentView = ((View) this.viewStack.peek());
			setContentView(this.currentView);
			localView = this.currentView;
			localView.requestFocus();
		} else {
			localView = null;
		}
		return localView;

	}

	/**
	 * 退出确认对话框
	 * 
	 */
	private void showExitDialog() {
		try {
			this.exitDialog = new Dialog(this,
					getResources().getIdentifier("kkk_MyDialog", "style", getPackageName()));
			this.exitDialog.setContentView(getResources().getIdentifier("kkk_dialog", "layout", getPackageName()));
			TextView localTextView1 = (TextView) this.exitDialog.findViewById(
					getResources().getIdentifier("kkk_dialog_title", "id", getPackageName()));
			TextView localTextView2 = (TextView) this.exitDialog.findViewById(
					getResources().getIdentifier("kkk_dialog_message", "id", getPackageName()));
			ImageView localImageView1 = (ImageView) this.exitDialog
					.findViewById(getResources().getIdentifier("kkk_dialog_ok", "id", getPackageName()));
			ImageView localImageView2 = (ImageView) this.exitDialog
					.findViewById(getResources().getIdentifier("kkk_dialog_cancle", "id", getPackageName()));
			localTextView1.setText("温馨提示");
			localTextView2.setText("您真的确认退出吗？");
			localImageView1.setOnClickListener(new LogoutClickListener(this));
			localImageView2.setOnClickListener(new DismissClickListener(this));
			this.exitDialog.show();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	private void submitRegister() {
		String username = registerView.getAccount();
		String str2 = registerView.getPassword();
		if (username == null || username.length() < 6) {
			ToastUtil.show(this, "账号必须大于6位");
		} else if (Crypto.containsChinese(username)) {
			ToastUtil.show(this, "账号不能包含中文");
		} else {
			if ("3".equals(verifyType) || StringUtil.isValidPassword(str2, this)) {
				new LoginInfoTask(LoginAcitivity.this, this, str2, username)
						.execute(new Void[0]);
			}
		}
	}

	public void showInitialView() {
		if ((KkkService.gameConfig == null) || (KkkService.gameConfig.bindPhoneFlag.equals("0"))) {
			finish();
			return;
		} else {
			this.phoneView = new PhoneView(this, this);
			this.phoneView.setTitle(KkkService.gameConfig.bindPhoneTitle);
			this.phoneView.setContent(KkkService.gameConfig.bindPhoneContent);
			pushView(this.phoneView.rootView);
		}
	}

	void dismissDialog(Dialog dialog) {
		if ((dialog == null) || (!dialog.isShowing())) {
			return;
		}
		dialog.dismiss();
	}

	public void pushView(View paramView) {
		if (this.viewStack.size() > 0) {
			((View) this.viewStack.peek()).clearFocus();
		}
		this.viewStack.push(paramView);
		this.currentView = paramView;
		setContentView(this.currentView);
		this.currentView.requestFocus();
	}

	public void onUidResult(JSONObject response) {
		try {
			this.uid = response.getString("uid");
			this.uidView = new UidView(this, this);
			pushView(this.uidView.rootView);
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

	public void showResetPasswordView() {
		this.uid = this.registerView.getAccount();
		this.uidView = new UidView(this, this);
		pushView(this.uidView.rootView);
	}

	public void startCountdown() {
		this.registerView.setFetchCodeText(this.countdownSeconds + "秒再获取");
		this.registerView.rootView.postDelayed(new CountdownRunnable2(this), 1000L);
	}

	public void onClick(View view) {
		int i = (Integer) view.getTag();
		switch (i) {
		case 3:
			login(0);
			break;
		case 4:
			this.agreementView = new AgreementView(this, this);
			pushView(this.agreementView.rootView);
			break;
		case 5:
			popView();
			break;
		case 6:
			login(1);
			break;
		case 16:
		case 7:
			this.verifyType = i == 16 ? "3" : "0";
			this.registerView = new RegisterView(this, this);
			if (i == 16) {
				this.registerView.showFindPassword();
			}
			pushView(this.registerView.rootView);
			break;
		case 8: {
			if (ApiClient.isNetworkAvailable(this)) {
				String pass = registerView.getPassword();
				String username = registerView.getAccount();
				String phone = registerView.getPhone();
				if (("3".equals(verifyType) || validateInput(username, pass)) && (StringUtil.isValidPhone(phone, this))) {
					new VerifyCodeTask(this, this, phone, pass,
							registerView.getCode(), verifyType).execute(new Void[0]);
				}
			} else {
				ToastUtil.show(this, "网络连接失败，请检查网络设置");
			}
			break;
		}
		case 9:
			popView();
			break;
		case 10:
			if (ApiClient.isNetworkAvailable(this)) {
				submitRegister();
			} else {
				ToastUtil.show(this, "网络连接失败，请检查网络设置");
			}
			break;
		case 12:
			this.pushView(new ConnectionPanel(this, this).rootView);
			StatUtil.onEvent(this, "联系客服点击");
			break;
		case 13:
			new AgreementTask(this, this).execute(new Void[0]);
			break;
		case 14:
			if (!ApiClient.isNetworkAvailable(this)) {
				ToastUtil.show(this, "网络连接失败，请检查网络设置");
				break;
			}

			if (uidView != null) {
				String str1 = uidView.getPassword();
				Pair<Boolean, String> res = Crypto.checkPassword(str1);
				if (!((Boolean) res.first).booleanValue()) {
					ToastUtil.show(this, (String) res.second);
				} else {
					new ResetPasswordTask(this, LoginAcitivity.this,
							str1, uid).execute(new Void[0]);
				}
			}

			break;
		case 15:
			finish();
			break;
		
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("commonIsLand")) {
			if (getIntent().getBooleanExtra("commonIsLand", false)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		accountDialog = new AccountDialog(this, this);
		pushView(accountDialog.rootView);
	}

	protected void onDestroy() {
		super.onDestroy();
		new Thread(new SmsCodeRequestTask(this)).start();
	}

	/**
	 * 按下返回键触发
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onResume() {
		super.onResume();
		Configuration mConfiguration = getResources().getConfiguration();

		if (KkkService.deviceInfo == null) {
			KkkService.deviceInfo = new DeviceInfo(this);
		}

		int rotation = mConfiguration.orientation;

		if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
			KkkService.deviceInfo.orientation = "2";
		} else {
			KkkService.deviceInfo.orientation = "1";
		}
	}

}
