package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.entry.LoginInfo;
import cn.draritro.sdk.storage.LocalStore;
import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.util.SignUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.StringEncoder;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.server.PlatformServer;

import com.unicom.dcLoader.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (initialise) and 2 (debug log switch), and the rules init rests on. */
public class InitTest extends SdkTestBase {

	@Test
	public void initLoadsConfigAndUserAndReportsActivationOnce() throws Exception {
		LoginInfo saved = new LoginInfo();
		saved.userName = "player02";
		saved.uid = "10002";
		LocalStore.getInstance(context).saveUser(saved);

		Activity game = start("1001", true);
		waitFor("the config", () -> KkkService.gameConfig != null);
		waitFor("the activation report", () -> actions("3").size() == 1);

		assertEquals(KkkService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		assertEquals("1|1001", server.requests().get(0).app);
		assertEquals(5, KkkService.gameConfig.logoList.size());
		assertEquals("7f3c2a9e5b1d4c68a0e2f4b6d8c1a3e5", KkkService.gameConfig.appKey);
		assertEquals("player02", KkkService.currentUser.userName);
		assertEquals("10002", actions("3").get(0).params.get("uid"));
		waitFor("the logos", () -> server.downloads().contains("logo_account_n.png"));
		assertSame(game, Utils.getInitContext());

		// a second start of the game sends no second activation report
		start("1001", false);
		settle(2);
		assertEquals(1, actions("3").size());
	}

	@Test
	public void debugSwitchTurnsTheLogOnAndOff() throws Exception {
		SdkCenterManger.getInstance().setDebuggable(true);
		ShadowLog.reset();
		start("1001", false);
		settle(1);
		assertFalse(ShadowLog.getLogsForTag("kkk").isEmpty());

		SdkCenterManger.getInstance().setDebuggable(false);
		ShadowLog.reset();
		start("1001", false);
		settle(2);
		assertTrue(ShadowLog.getLogsForTag("kkk").isEmpty());
	}

	@Test
	public void requestsTravelEncryptedAndTheStandInRefusesWhatItCannotDecrypt() throws Exception {
		initGame();
		logIn("player01", "abc12345");
		PlatformServer.Received login = server.requests().stream()
				.filter(r -> "init_login".equals(r.act)).findFirst().get();
		assertEquals("player01|abc12345", login.data);
		assertNotEquals(login.data, login.params.get("data"));

		String rand = "12345678";
		String key = StringUtil.toKey(StringEncoder.encode(rand));
		String app = SignUtil.encrypt("1|1001", key);
		assertEquals(0, post("mod=user&act=init&app=" + app + "&rand=" + rand).getInt("code"));
		String wrongKey = StringUtil.toKey(StringEncoder.encode("87654321"));
		JSONObject refused = post("mod=user&act=init&app=" + SignUtil.encrypt("1|1001", wrongKey) + "&rand=" + rand);
		assertEquals(1, refused.getInt("code"));
		assertEquals("数据解密失败", refused.getJSONObject("data").getString("message"));
		assertEquals(1, post("mod=user&act=init&app=" + app.substring(2) + "&rand=" + rand).getInt("code"));
	}

	@Test
	public void configTheStandInRefusesLeavesNoConfigAndPayFails() throws Exception {
		Activity game = start("9999", false);
		settle(1);
		assertEquals("未知的游戏", reply("init").optJSONObject("data").optString("message"));
		assertNull(KkkService.gameConfig);

		KkkService.currentUser = new LoginInfo();
		KkkService.currentUser.uid = "10001";
		KkkService.loggedIn = true;
		SdkCenterManger.getInstance().showChargeView(game, new KkkPayInfo());
		waitFor("the pay refusal", () -> "获取充值信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkNothingIsSentAndNothingBreaks() throws Exception {
		setNetwork(false);
		Activity game = start("1001", false);
		settle(1);
		SdkCenterManger.getInstance().showloginView(game, (code, uid, ts, sign, msg) -> {});
		SdkCenterManger.getInstance().DoRelease(game);
		drainExecutor();
		assertNull(KkkService.gameConfig);
		assertTrue(server.requests().isEmpty());
	}

	private Activity start(String gameId, boolean unicom) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		KkkinitInfo info = new KkkinitInfo();
		info.setFromId("1");
		info.setGameId(gameId);
		info.setUion(unicom);
		SdkCenterManger.getInstance().init(game, info);
		return game;
	}

	private List<PlatformServer.Received> actions(String type) {
		return server.actions().stream().filter(r -> type.equals(r.params.get("type"))).collect(Collectors.toList());
	}

	private JSONObject reply(String act) {
		PlatformServer.Received r = server.requests().stream().filter(x -> act.equals(x.act)).findFirst().get();
		try {
			return new JSONObject(r.reply);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JSONObject post(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(PlatformServer.BASE_URL + "?" + query).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Waits until the n-th init has ended and its background jobs are done. */
	private void settle(int n) throws InterruptedException {
		waitFor("init " + n, () -> StatUtil.getPrefs(context).getInt("激活times", 0) == n);
		drainExecutor();
	}

	/** Waits until every job queued on the SDK's executor so far has finished. */
	static void drainExecutor() throws InterruptedException {
		CountDownLatch all = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			TaskExecutor.getInstance().execute(() -> {
				all.countDown();
				try {
					all.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		all.await();
	}
}
