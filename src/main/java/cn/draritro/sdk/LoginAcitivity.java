/*
 * Runs the SDK login flow as one activity whose screens are views kept on a stack. pushView shows
 * a new view and popView returns to the previous one. Every button reaches onClick through an
 * Integer tag; onClick validates input and starts an AsyncTask for login, registration, a code
 * request, a password reset or the agreement. These tasks read and write this activity's
 * package-visible fields: verifyType, loginResult, registerView and the countdown. The views they
 * read must therefore exist before the tasks run. Login results reach the game through the static
 * loginCallback.
 */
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
	/**
	 * Static so the tasks can report results. It must be set through setLoginCallback before any
	 * login completes, because LoginTask calls it without a null check.
	 */
	static LoginCallBack loginCallback;
	RegisterView registerView;
	AccountDialog accountDialog;
	private AgreementView agreementView;
	private PhoneView phoneView;
	private UidView uidView;
	private Stack<View> viewStack = new Stack<View>();
	LoginResult loginResult;
	/**
	 * Account id passed to ResetPasswordTask. It is filled from the server reply in onUidResult,
	 * or from the register view's account in showResetPasswordView.
	 */
	private String uid;
	/**
	 * Seconds shown on the fetch-code button after a code is sent. startCountdown displays this
	 * value and posts RegisterCountdownRunnable one second later.
	 */
	int countdownSeconds = 90;
	/** "0" phone register, "3" find password: the phone view serves both */
	String verifyType = "0";
	Dialog exitDialog;

	/**
	 * loginType 0 logs in from the account dialog; loginType 1 registers from the agreement view.
	 * Checks run in this order: the agreement checkbox (registration only), network, non-empty
	 * fields, account rules, then password rules. The first failure shows a toast and stops. For
	 * example, a 5-character account typed in the account dialog fails the 6–20 length check
	 * before any request is sent.
	 */
	private void login(int loginType) {
		if ((loginType == 1) && (!this.agreementView.agreeCheckBox.isChecked())) {
			ToastUtil.show(this, "请勾选<示例网络服务协议>，谢谢！");
			return;
		}
		if (!ApiClient.isNetworkAvailable(this)) {
			ToastUtil.show(this, "网络连接失败，请检查网络设置");
			return;
		}
		String account;
		String password;
		if (loginType == 1) {
			account = this.agreementView.getAccount();
			password = this.agreementView.getPassword();
		} else {
			account = this.accountDialog.getAccount();
			password = this.accountDialog.getPassword();
		}
		if ((StringUtil.isEmpty(account)) || (StringUtil.isEmpty(password))) {
			ToastUtil.show(this, "账号和密码不能为空");
			return;
		}
		Pair<Boolean, String> res;
		if (loginType == 1) {
			res = Crypto.checkAccount(account);
			if (!res.first) {
				ToastUtil.show(this, res.second);
				return;
			}
		} else {
			if ((StringUtil.isEmpty(account)) || (account.length() < 6) || (account.length() > 20)) {
				ToastUtil.show(this, "有效账号为6-20位");
				return;
			}
		}
		res = Crypto.checkPassword(password);
		if (!res.first) {
			ToastUtil.show(this, res.second);
		} else if (loginType == 0) {
			new LoginTask(this, this, account, password).execute(new Integer[0]);
		} else if (loginType == 1) {
			new RegisterTask(this, this, account, password).execute(new Integer[0]);
		}
	}

	public static void setLoginCallback(LoginCallBack callback) {
		loginCallback = callback;
	}

	/**
	 * Returns false at the first failing rule: null or fewer than 6 characters, then Chinese
	 * characters, then StringUtil.isValidPassword. No toast is shown here for the password case.
	 */
	private boolean validateInput(String account, String password) {
		boolean valid = true;
		if ((account == null) || (account.length() < 6)) {
			valid = false;
			ToastUtil.show(this, "账号必须大于6位");
		} else if (Crypto.containsChinese(account)) {
			ToastUtil.show(this, "账号不能包含中文");
			valid = false;
		} else if (!StringUtil.isValidPassword(password, this)) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Returns the newly visible view, or null when only one view remains, so the root screen is
	 * never removed. The back key does not call this; it opens the exit dialog.
	 */
	final View popView() {
		View view;
		if (this.viewStack.size() > 1) {
			this.viewStack.pop().clearFocus();
			this.currentView = this.viewStack.peek();
			setContentView(this.currentView);
			view = this.currentView;
			view.requestFocus();
		} else {
			view = null;
		}
		return view;

	}

	/**
	 * 退出确认对话框
	 * 
	 */
	private void showExitDialog() {
		// Layout, style and ids are looked up by name at runtime. If one is missing, the exception
		// lands in this catch and the dialog is not shown.
		try {
			this.exitDialog = new Dialog(this,
					getResources().getIdentifier("kkk_MyDialog", "style", getPackageName()));
			this.exitDialog.setContentView(getResources().getIdentifier("kkk_dialog", "layout", getPackageName()));
			TextView titleText = (TextView) this.exitDialog.findViewById(
					getResources().getIdentifier("kkk_dialog_title", "id", getPackageName()));
			TextView messageText = (TextView) this.exitDialog.findViewById(
					getResources().getIdentifier("kkk_dialog_message", "id", getPackageName()));
			ImageView okButton = (ImageView) this.exitDialog
					.findViewById(getResources().getIdentifier("kkk_dialog_ok", "id", getPackageName()));
			ImageView cancelButton = (ImageView) this.exitDialog
					.findViewById(getResources().getIdentifier("kkk_dialog_cancle", "id", getPackageName()));
			titleText.setText("温馨提示");
			messageText.setText("您真的确认退出吗？");
			okButton.setOnClickListener(new LogoutClickListener(this));
			cancelButton.setOnClickListener(new DismissClickListener(this));
			this.exitDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In find-password mode (verifyType "3") the password rules are skipped. LoginInfoTask
	 * receives the password before the account, which is the order its constructor takes them.
	 */
	private void submitRegister() {
		String username = registerView.getAccount();
		String password = registerView.getPassword();
		if (username == null || username.length() < 6) {
			ToastUtil.show(this, "账号必须大于6位");
		} else if (Crypto.containsChinese(username)) {
			ToastUtil.show(this, "账号不能包含中文");
		} else {
			if ("3".equals(verifyType) || StringUtil.isValidPassword(password, this)) {
				new LoginInfoTask(LoginAcitivity.this, this, password, username)
						.execute(new Void[0]);
			}
		}
	}

	/**
	 * Runs after a successful login. With no config, or with bindPhoneFlag "0", the activity
	 * finishes. Otherwise a phone-binding prompt, titled and filled from the config, is pushed.
	 */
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

	/**
	 * Focus is cleared on the old top view before pushing, so only the new view holds focus. The
	 * stack keeps every screen so popView can restore it.
	 */
	public void pushView(View view) {
		if (this.viewStack.size() > 0) {
			this.viewStack.peek().clearFocus();
		}
		this.viewStack.push(view);
		this.currentView = view;
		setContentView(this.currentView);
		this.currentView.requestFocus();
	}

	/**
	 * If the reply has no uid, the JSONException is only logged and no view is pushed.
	 */
	public void onUidResult(JSONObject response) {
		try {
			this.uid = response.getString("uid");
			this.uidView = new UidView(this, this);
			pushView(this.uidView.rootView);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showResetPasswordView() {
		this.uid = this.registerView.getAccount();
		this.uidView = new UidView(this, this);
		pushView(this.uidView.rootView);
	}

	/**
	 * Requires registerView to exist. The countdown text is set at once, and the first tick is
	 * posted on its root view one second later.
	 */
	public void startCountdown() {
		this.registerView.setFetchCodeText(this.countdownSeconds + "秒再获取");
		this.registerView.rootView.postDelayed(new RegisterCountdownRunnable(this), 1000L);
	}

	public void onClick(View view) {
		// Every clickable view must carry an Integer tag; a missing or non-Integer tag throws
		// here. Tags 16 and 7 share one branch. Tag 16 opens the register view in find-password
		// mode with verifyType "3"; tag 7 opens it in register mode with "0".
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
				// In find-password mode only the phone is validated. In register mode, the account
				// and password must also pass validateInput before the code is requested.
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

			// Nothing happens if no UID view has been shown yet.
			if (uidView != null) {
				String newPassword = uidView.getPassword();
				Pair<Boolean, String> res = Crypto.checkPassword(newPassword);
				if (!res.first) {
					ToastUtil.show(this, res.second);
				} else {
					new ResetPasswordTask(this, LoginAcitivity.this,
							newPassword, uid).execute(new Void[0]);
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
		// Orientation is forced only when the launching intent carries commonIsLand; otherwise it
		// is left unchanged.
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

	/**
	 * Each resume refreshes the shared DeviceInfo orientation: "2" for landscape and "1" for
	 * anything else. DeviceInfo is created here if initialisation did not create it.
	 */
	protected void onResume() {
		super.onResume();
		Configuration configuration = getResources().getConfiguration();

		if (KkkService.deviceInfo == null) {
			KkkService.deviceInfo = new DeviceInfo(this);
		}

		int orientation = configuration.orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			KkkService.deviceInfo.orientation = "2";
		} else {
			KkkService.deviceInfo.orientation = "1";
		}
	}

}
