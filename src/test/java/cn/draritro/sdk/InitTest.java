/*
 * Starts the game activity against the test server and checks what initialising does: it starts
 * the service, loads the game config, restores the saved user and sends the activation report
 * once. Further tests cover the debug log switch, a refused config that later makes payment fail,
 * and a start without network that sends no request at all.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.LoginInfo;
import cn.draritro.sdk.storage.LocalStore;
import cn.draritro.sdk.task.TaskExecutor;

import com.unicom.dcLoader.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Initialising, the debug log switch, and the rules init rests on. */
public class InitTest extends SdkTestBase {

	@Test
	public void initLoadsConfigAndUserAndReportsActivationOnce() throws Exception {
		// The user is saved before the game starts, so initialising has to restore it from local
		// storage.
		LoginInfo saved = new LoginInfo();
		saved.userName = "player02";
		saved.uid = "10002";
		LocalStore.getInstance(context).saveUser(saved);

		Activity game = startGame("1001", true);
		waitFor("the config", () -> KkkService.gameConfig != null);
		waitFor("the activation report", () -> actions("3").size() == 1);

		assertEquals(KkkService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		// The first request carries the game id 1001 in its app field.
		assertEquals("1|1001", server.requests().get(0).app);
		assertEquals(5, KkkService.gameConfig.logoList.size());
		assertEquals("7faa66e1d932df2ad04494de66937f94", KkkService.gameConfig.appKey);
		assertEquals("player02", KkkService.currentUser.userName);
		// The activation report carries the uid of the restored user.
		assertEquals("10002", actions("3").get(0).params.get("uid"));
		waitFor("the logos", () -> server.downloads().contains("logo_account_n.png"));
		assertSame(game, Utils.getInitContext());

		// a second start of the game sends no second activation report
		startGame("1001", false);
		// settle gives a second report time to appear before the count is checked again.
		settle(2);
		assertEquals(1, actions("3").size());
	}

	@Test
	public void debugSwitchTurnsTheLogOnAndOff() throws Exception {
		SdkCenterManger.getInstance().setDebuggable(true);
		// The log is reset after the switch, so only lines from this start are counted under the
		// "kkk" tag.
		ShadowLog.reset();
		startGame("1001", false);
		settle(1);
		assertFalse(ShadowLog.getLogsForTag("kkk").isEmpty());

		SdkCenterManger.getInstance().setDebuggable(false);
		ShadowLog.reset();
		startGame("1001", false);
		settle(2);
		// With debugging off, the same start writes nothing under that tag.
		assertTrue(ShadowLog.getLogsForTag("kkk").isEmpty());
	}

	@Test
	public void configTheStandInRefusesLeavesNoConfigAndPayFails() {
		gameWith("player01"); // logged in; then the game starts again under an id the platform doesn't know
		Activity game = startGame("9999", false);
		// An unknown game id makes gameConfig null again, even though the earlier login had loaded
		// one.
		waitFor("the refused config", () -> KkkService.gameConfig == null);

		SdkCenterManger.getInstance().showChargeView(game, new KkkPayInfo());
		waitFor("the pay refusal", () -> "获取充值信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Without a config, payment shows the failure toast and starts no activity.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkNothingIsSentAndNothingBreaks() {
		setNetwork(false);
		Activity game = startGame("1001", false);
		settle(1);
		SdkCenterManger.getInstance().showloginView(game, (code, uid, ts, sign, msg) -> {});
		SdkCenterManger.getInstance().DoRelease(game);
		// The wait lets every queued task run first, so the empty request list cannot come from
		// work still pending.
		waitForIdle(TaskExecutor.getInstance().getExecutor());
		assertNull(KkkService.gameConfig);
		assertTrue(server.requests().isEmpty());
	}
}
