/*
 * Opens the login activity the way a game does, through SdkCenterManger, and drives its views with
 * Robolectric against the test server. The tests cover login with and without keeping the
 * password, the bind-phone prompt, quick and phone registration, password reset, contacts, the
 * back-key dialog, switching accounts, input checks, the platform's error messages and the code
 * countdown. Every outcome reaches the game's callback, which is recorded in calls and taken in
 * order with awaitCallback. assertSigned recomputes the sign that the game's server would check.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.entry.LoginInfo;
import cn.draritro.sdk.storage.LocalStore;
import cn.draritro.sdk.ui2.LoadingDialog;
import cn.draritro.sdk.ui2.LogoView;
import cn.draritro.sdk.util.StringEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/** The login screen and its views, run from SdkCenterManger against the stand-in. */
public class LoginTest extends SdkTestBase {

	/** What the game's LoginCallBack got: {code, uid, timestamp, sign, message} per call. */
	private final List<Object[]> calls = new ArrayList<>();
	/**
	 * The current login activity, replaced on every open.
	 */
	private LoginAcitivity login;

	private void open(Activity game, boolean relogin) {
		if (relogin) {
			SdkCenterManger.getInstance().showReloginView(game, (c, u, t, s, m) -> calls.add(new Object[] {c, u, t, s, m}));
		} else {
			SdkCenterManger.getInstance().showloginView(game, (c, u, t, s, m) -> calls.add(new Object[] {c, u, t, s, m}));
		}
		// SdkCenterManger only starts the activity, so the test reads the started intent from the
		// shadow and builds the activity from it; setup runs it through create, start and resume.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginAcitivity.class.getName(), intent.getComponent().getClassName());
		login = Robolectric.buildActivity(LoginAcitivity.class, intent).setup().get();
	}

	private Object[] awaitCallback() {
		waitFor("the login callback", () -> !calls.isEmpty());
		// remove(0) consumes each callback once and in the order it arrived, so a later await
		// cannot see an older result.
		return calls.remove(0);
	}

	/** The platform's sign for the game's server: md5(uid#timestamp#app_key). */
	private static void assertSigned(Object[] cb) {
		assertEquals(0, cb[0]);
		// For uid 10001, timestamp T and app key K, the string hashed is "10001#T#K".
		assertEquals(StringEncoder.encode(cb[1] + "#" + cb[2] + "#" + KkkService.gameConfig.appKey), cb[3]);
	}

	private int userRequests() {
		// Only user requests other than init are counted, so a test can compare the count before
		// and after input that should send nothing.
		return (int) server.requests().stream().filter(r -> "user".equals(r.mod) && !"init".equals(r.act)).count();
	}

	private void logInOnScreen(String account, String password, boolean keep) {
		type(login, "kkk_login_account", account);
		type(login, "kkk_login_password", password);
		((CheckBox) view(login, "kkk_login_save")).setChecked(keep);
		tap(login, "kkk_login_submit");
	}

	/** On the phone view (register or find mode): fetch a code for the phone and type it. */
	private void fetchCode(String phone) {
		fetchCode((TextView) view(login, "kkk_register_phone"), (TextView) view(login, "kkk_register_fetch_code"),
				(TextView) view(login, "kkk_register_code"), phone);
	}

	@Test
	public void logInKeepsTheAccountAndFillsItInNextTime() {
		Activity game = initGame();
		open(game, false);
		assertEquals("", text(login, "kkk_login_account"));
		logInOnScreen("player01", "abc12345", false);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog is already showing right after the tap, before the callback arrives.
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		Object[] cb = awaitCallback();
		assertSigned(cb);
		assertEquals("10001", cb[1]);
		assertFalse(loading.isShowing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(KkkService.loggedIn);
		assertEquals("player01", KkkService.currentUser.userName);
		LoginInfo saved = LocalStore.getInstance(context).getCurrentUser();
		assertEquals("player01", saved.userName);
		// With keep off, the account is stored with an empty password.
		assertEquals("", saved.password);
		assertTrue(login.isFinishing());
		// the account's file is the app's own, out of other apps' reach
		assertTrue(new File(context.getFilesDir(), "kkk_user_info.properties").isFile());
		assertFalse(new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/kkk_user_info.properties").exists());

		open(game, false);
		// On the next open only the account is filled in.
		assertEquals("player01", text(login, "kkk_login_account"));
		assertEquals("", text(login, "kkk_login_password"));
		logInOnScreen("player01", "abc12345", true);
		assertEquals(0, awaitCallback()[0]);
		// With keep on, the password is stored, and the next open fills it in as well.
		assertEquals("abc12345", LocalStore.getInstance(context).getCurrentUser().password);
		open(game, false);
		assertEquals("abc12345", text(login, "kkk_login_password"));
	}

	@Test
	public void bindPhonePromptShowsWhenTheConfigAsks() throws Exception {
		// With the config's bind_phone flag set to "1", a successful login shows the bind view
		// instead of closing the activity.
		server.config().getJSONObject("bind_phone").put("flag", "1");
		open(initGame(), false);
		logInOnScreen("player02", "abc12345", true);
		assertEquals(0, awaitCallback()[0]);
		assertEquals("绑定手机", text(login, "kkk_binding_title"));
		assertFalse(login.isFinishing());
		tap(login, "kkk_binding_enter");
		// The bind view's enter button finishes the activity and leaves the phone unbound.
		assertTrue(login.isFinishing());
	}

	@Test
	public void quickRegisterWithTheAgreement() {
		open(initGame(), false);
		tap(login, "kkk_login_quick_register");
		tap(login, "kkk_agree_text");
		// The agreement opens in a text view, and its back button returns to the registration
		// form.
		waitFor("the agreement", () -> view(login, "kkk_text_content") != null);
		assertTrue(text(login, "kkk_text_content").contains("协议"));
		tap(login, "kkk_text_back");
		type(login, "kkk_agree_account", "newplayer1");
		type(login, "kkk_agree_password", "secret99");
		tap(login, "kkk_agree_submit");
		Object[] cb = awaitCallback();
		assertSigned(cb);
		assertEquals("注册成功", cb[4]);
		// The uid sent to the game is the one the server gave the new account.
		assertEquals(cb[1], server.accounts().get("newplayer1").uid);
		assertEquals("secret99", server.accounts().get("newplayer1").password);
		assertTrue(KkkService.loggedIn);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithPhoneAndSmsCode() {
		open(initGame(), false);
		tap(login, "kkk_login_phone_register");
		type(login, "kkk_register_account", "phoneuser1");
		type(login, "kkk_register_password", "secret99");
		type(login, "kkk_register_phone", "13900000009");
		// A code is typed before any was fetched, so the platform refuses it and the form stays
		// open.
		type(login, "kkk_register_code", "123456"); // before any code was fetched
		tap(login, "kkk_register_submit");
		waitFor("the platform's answer", () -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(view(login, "kkk_register_code"));
		fetchCode("13900000009");
		tap(login, "kkk_register_submit");
		waitFor("the account", () -> server.accounts().containsKey("phoneuser1"));
		assertEquals("secret99", server.accounts().get("phoneuser1").password);
		assertEquals("13900000009", server.accounts().get("phoneuser1").phone);
		// After registering, the screen moves on to the view that holds kkk_reset_new_password.
		waitFor("the next view", () -> view(login, "kkk_reset_new_password") != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findAndResetPassword() {
		open(initGame(), false);
		tap(login, "kkk_login_find_password");
		// Find mode reuses the register view with a different title and button text, and hides its
		// password field.
		assertEquals("找回密码 下一步", text(login, "kkk_register_title") + " " + text(login, "kkk_register_submit"));
		assertFalse(view(login, "kkk_register_password").isShown());
		type(login, "kkk_register_account", "player01");
		fetchCode("13800000001");
		tap(login, "kkk_register_submit");
		waitFor("the new-password view", () -> view(login, "kkk_reset_new_password") != null);
		type(login, "kkk_reset_new_password", "fresh999");
		tap(login, "kkk_reset_submit");
		// After the reset the login view returns, and the new password logs in.
		waitFor("the login view", () -> view(login, "kkk_login_account") != null);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("fresh999", server.accounts().get("player01").password);
		logInOnScreen("player01", "fresh999", true);
		assertEquals(0, awaitCallback()[0]);
	}

	@Test
	public void contactServiceShowsTheConfigContacts() {
		open(initGame(), false);
		tap(login, "kkk_login_contact");
		LinearLayout rows = (LinearLayout) view(login, "kkk_connection_ll");
		assertEquals("客服电话：400-000-0000", ((TextView) rows.getChildAt(0)).getText().toString());
		// Which contact rows show follows the config's contacts: here the second row is visible
		// and the third is gone.
		assertEquals(View.VISIBLE, rows.getChildAt(1).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(2).getVisibility());
		tap(login, "kkk_connection_back");
		assertNotNull(view(login, "kkk_login_account"));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		open(initGame(), false);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您真的确认退出吗？", ((TextView) dialog.findViewById(id("kkk_dialog_message"))).getText().toString());
		// Cancel closes the dialog, keeps the activity and reports nothing to the game.
		dialog.findViewById(id("kkk_dialog_cancle")).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
		assertTrue(calls.isEmpty());

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("kkk_dialog_ok")).performClick();
		// Confirming reports code 2 to the game and finishes the activity.
		assertEquals(2, calls.get(0)[0]);
		assertTrue(login.isFinishing());
	}

	@Test
	public void switchAccount() {
		Activity game = initGame();
		open(game, false);
		logInOnScreen("player01", "abc12345", true);
		assertEquals(0, awaitCallback()[0]);
		// Showing the floating view adds a LogoView to the window manager, and a relogin removes
		// it and logs the player out.
		SdkCenterManger.getInstance().controlFlowView(game, true);
		ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof LogoView));
		open(game, true);
		assertFalse(wm.getViews().stream().anyMatch(v -> v instanceof LogoView));
		assertFalse(KkkService.loggedIn);
		// The relogin screen is prefilled with the account that was logged in before.
		assertEquals("player01", text(login, "kkk_login_account"));
		logInOnScreen("player02", "abc12345", true);
		Object[] cb = awaitCallback();
		assertEquals(0, cb[0]);
		assertEquals("10002", cb[1]);
		assertEquals("player02", KkkService.currentUser.userName);
	}

	@Test
	public void inputChecksToastAndSendNothing() {
		open(initGame(), false);
		ShadowDialog.reset();
		int before = userRequests();
		// Each row holds an account, a password and the toast expected for that pair.
		String[][] cases = {
				{"", "abc12345", "账号和密码不能为空"},
				{"abc", "abc12345", "有效账号为6-20位"},
				{"player01", "abc", "密码长度为6-20位"},
				{"player01", "abc 12345", "密码不能包含空格"},
		};
		for (String[] c : cases) {
			logInOnScreen(c[0], c[1], true);
			// The failing pair is part of the assertion message, so a failure shows which case
			// broke.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		tap(login, "kkk_login_quick_register");
		type(login, "kkk_agree_account", "newplayer1");
		type(login, "kkk_agree_password", "secret99");
		((CheckBox) view(login, "kkk_agree_check")).setChecked(false);
		tap(login, "kkk_agree_submit");
		assertEquals("请勾选<示例网络服务协议>，谢谢！", ShadowToast.getTextOfLatestToast());
		((CheckBox) view(login, "kkk_agree_check")).setChecked(true);
		// A hyphen is not allowed in an account name.
		type(login, "kkk_agree_account", "new-player");
		tap(login, "kkk_agree_submit");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("账号只能由"));
		assertFalse(loadingShown()); // each login task shows it as it starts, before any request
		// The main looper is drained so that any posted work which would send a request has run
		// before the counts are compared.
		ShadowLooper.idleMainLooper();
		assertEquals(before, userRequests());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void wrongPasswordGetsThePlatformsMessage() {
		open(initGame(), false);
		logInOnScreen("player01", "wrong999", true);
		Object[] cb = awaitCallback();
		// A wrong password reports code 1 with the platform's own message, leaves the player
		// logged out and keeps the screen open.
		assertEquals(1, cb[0]);
		assertEquals("用户名或密码错误", cb[4]);
		assertFalse(KkkService.loggedIn);
		assertFalse(login.isFinishing());
	}

	@Test
	public void countdownLabelTicksDownAndResets() {
		open(initGame(), false);
		tap(login, "kkk_login_phone_register");
		type(login, "kkk_register_account", "phoneuser1");
		type(login, "kkk_register_password", "secret99");
		fetchCode("13900000009");
		// Fetching a code starts the countdown at 90 seconds and disables the button.
		assertEquals("90秒再获取", text(login, "kkk_register_fetch_code"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("89秒再获取", text(login, "kkk_register_fetch_code"));
		// 88 more one-second ticks take the label from 89 to 1, and the button is still disabled.
		for (int i = 0; i < 88; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertEquals("1秒再获取", text(login, "kkk_register_fetch_code"));
		assertFalse(view(login, "kkk_register_fetch_code").isEnabled());
		// The tick after 1 restores the original label and enables the button again, 90 seconds
		// after the fetch.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("获取验证码", text(login, "kkk_register_fetch_code"));
		assertTrue(view(login, "kkk_register_fetch_code").isEnabled());
	}
}
