package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.draritro.sdk.entry.KkkPayInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

	@Test
	public void payIsRefusedWhenNobodyIsLoggedIn() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		SdkCenterManger.getInstance().showChargeView(game, new KkkPayInfo());
		ShadowLooper.idleMainLooper();

		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
