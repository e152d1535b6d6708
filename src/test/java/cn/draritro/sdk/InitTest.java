package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends SdkTestBase {

	@Test
	public void initLoadsTheConfigAndLogInWorks() {
		initGame();
		assertEquals(5, KkkService.gameConfig.logoList.size());
		logIn("player01", "abc12345");
		assertNotNull(KkkService.currentUser);
		assertEquals("10001", KkkService.currentUser.uid);
		assertTrue(KkkService.loggedIn);
	}
}
