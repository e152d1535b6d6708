/*
 * Checks that releasing the SDK from a logged-in game ends the session. The static login state
 * must be cleared, KkkService stopped, an action report of type "4" sent with the player's uid,
 * and exactly one statistics flush sent, while LocalStore keeps the saved account.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.draritro.sdk.storage.LocalStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Logging out. */
public class LogoutTest extends SdkTestBase {

	@Test
	public void logoutClearsTheLoginStopsTheServiceAndTellsThePlatform() {
		Activity game = gameWith("player01");

		SdkCenterManger.getInstance().DoRelease(game);

		assertFalse(KkkService.loggedIn);
		assertNull(KkkService.currentUser);
		// Robolectric records stopService calls on the application, and the first recorded stop
		// must name KkkService.
		assertEquals(KkkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		// The report is sent from a background job, so the test polls the main looper until the
		// server has it.
		waitFor("the logout report", () -> !actions("4").isEmpty());
		assertEquals("10001", actions("4").get(0).params.get("uid"));
		assertEquals(1, server.statFlushes().size());
		// the account stays saved for the next login
		assertEquals("player01", LocalStore.getInstance(context).getCurrentUser().userName);
	}
}
