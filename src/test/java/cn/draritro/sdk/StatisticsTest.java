/*
 * Checks how StatUtil's data reaches PlatformServer. Event counts go up in a flush at init and at
 * logout and are removed locally only once the platform accepts the flush. The SIM operator name
 * rides along on flushes and action reports. Opening and closing the login window each send a
 * window log.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.draritro.sdk.util.StatUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Statistics (event counts, action reports, window logs). */
public class StatisticsTest extends SdkTestBase {

	@Test
	public void countsAreFlushedAtInitAndLogoutAndClearedOnlyWhenAccepted() throws Exception {
		// This count is recorded before init, so the first flush must carry it.
		StatUtil.onEvent(context, "登陆"); // left by an earlier session's login
		// The operator is set before init, so it is in place when the flush and the activation
		// report are sent.
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperatorName("China Mobile");
		Activity game = initGame();
		waitFor("the init flush", () -> server.statFlushes().size() == 1);
		assertEquals(1, new JSONObject(server.statFlushes().get(0).body).getInt("登陆"));
		assertEquals("China Mobile", server.statFlushes().get(0).params.get("operators"));
		waitFor("the activation report", () -> actions("3").size() == 1);
		assertEquals("China Mobile", actions("3").get(0).params.get("operators"));
		// After the init flush clears the older counts, the only one left is the activation
		// counted at the end of init.
		waitFor("the activation count alone", () -> "{\"激活\":1}".equals(StatUtil.getStatData(context).toString()));

		SdkCenterManger.getInstance().DoRelease(game);
		waitFor("the logout flush", () -> server.statFlushes().size() == 2);
		assertEquals(1, new JSONObject(server.statFlushes().get(1).body).getInt("激活"));
		waitFor("the counts cleared", () -> StatUtil.getStatData(context).length() == 0);

		// the game started again under an id the platform doesn't know: the flush is refused
		Activity other = startGame("9999", false);
		// Even under the unknown id "9999", init still counts an activation locally.
		waitFor("the activation count", () -> StatUtil.getStatData(context).optInt("激活") == 1);
		SdkCenterManger.getInstance().DoRelease(other);
		// The refused flush does not appear among statFlushes, so the wait counts basic requests
		// instead, and afterwards the local count must still be there.
		waitFor("the second logout", () -> server.requests().stream().filter(r -> "basic".equals(r.mod)).count() == 3);
		assertEquals(2, server.statFlushes().size());
		assertEquals("{\"激活\":1}", StatUtil.getStatData(context).toString());
	}

	@Test
	public void windowLogsReachThePlatform() throws Exception {
		Activity game = initGame();
		// The callback does nothing, since only the window log matters here.
		SdkCenterManger.getInstance().showloginView(game, (code, uid, ts, sign, msg) -> {});
		waitFor("the login window log", () -> server.windowLogs().size() == 1);
		JSONObject body = new JSONObject(server.windowLogs().get(0).body);
		assertEquals("1", body.getString("type"));
		assertEquals("1001", body.getString("game_id"));

		Intent login = shadowOf(game).getNextStartedActivity();
		// setup followed by destroy opens and closes the login window, and the close must send a
		// log of type "2".
		Robolectric.buildActivity(LoginAcitivity.class, login).setup().destroy();
		waitFor("the closing window log", () -> server.windowLogs().size() == 2);
		assertEquals("2", new JSONObject(server.windowLogs().get(1).body).getString("type"));
	}
}
