package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.storage.LocalStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 16: log out. */
public class LogoutTest extends SdkTestBase {

	@Test
	public void logoutClearsTheLoginStopsTheServiceAndTellsThePlatform() {
		Activity game = initGame();
		logIn("player01", "abc12345");
		waitFor("the device facts", () -> KkkService.deviceInfo != null); // the log flush needs them

		SdkCenterManger.getInstance().DoRelease(game);

		assertFalse(KkkService.loggedIn);
		assertNull(KkkService.currentUser);
		assertEquals(KkkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		waitFor("the logout report", () -> server.actions().stream().anyMatch(r -> "4".equals(r.params.get("type"))));
		assertEquals(1, server.statFlushes().size());
		// the account stays saved for the next login; paying needs a new one
		assertEquals("player01", LocalStore.getInstance(context).getCurrentUser().userName);
		SdkCenterManger.getInstance().showChargeView(game, new KkkPayInfo());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
