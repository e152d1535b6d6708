/*
 * Robolectric tests of the floating logo that SdkCenterManger shows over the game. The first test
 * shows the logo for a signed-in player, with one cached logo image deleted and then hidden while
 * the menu is built. It opens menu items 0, 4 and 3 and then hides the logo again. The second test
 * checks that no logo appears without a login. logoShown asks Robolectric's shadow window manager
 * whether the view is actually attached.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import cn.draritro.sdk.ui2.ServiceChatView;
import cn.draritro.sdk.util.FileUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating logo and its menu, shown by the game through SdkCenterManger. */
public class ToolbarTest extends SdkTestBase {

	/** Whether the floating logo is in the window manager. */
	private static boolean logoShown() {
		// The static field alone proves nothing, because it may be set while the view was never
		// added. Both checks must hold.
		return FloatWindowManager.logoView != null
				&& ((ShadowWindowManagerImpl) Shadow.extract(FloatWindowManager.getWindowManager(
						FloatWindowManager.logoView.getContext()))).getViews().contains(FloatWindowManager.logoView);
	}

	@Test
	public void toolbarShowsForPlayerAndItsMenuOpensItems() throws Exception {
		Activity game = gameWith("player01");
		waitFor("the logo images", SdkTestBase::logosCached);
		File lost = FileUtil.getLogoFile(0, KkkService.gameConfig.logoList.get(0).imageUrl);
		lost.delete();
		SdkCenterManger.getInstance().createFloatView(new int[] { 0, 200 });
		SdkCenterManger.getInstance().controlFlowView(game, true);
		assertTrue(logoShown());
		waitFor("a lost logo image fetched again", lost::isFile);
		assertEquals(200, FloatWindowManager.layoutParams.y);

		// the menu built while the first item's image is not cached still holds every item
		File kept = new File(lost.getPath() + ".kept");
		lost.renameTo(kept);
		tapLogo();
		// Child 1 of the menu's content view holds the items, so five children means no item was
		// dropped.
		assertEquals(5, ((ViewGroup) ((ViewGroup) menu().getContentView()).getChildAt(1)).getChildCount());
		kept.renameTo(lost);

		Intent account = tapMenuItem(game, 0);
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("账户", account.getStringExtra("floatName"));

		Intent share = tapMenuItem(game, 4);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(KkkService.gameConfig.downloadUrl));

		// the forum item carries a web address: the account centre opens it in its web view
		ServiceChatView web = (ServiceChatView) content(openCentre(game, 3));
		assertEquals("http://127.0.0.1:18093/web/forum", shadowOf(web.webView).getLastLoadedUrl());

		SdkCenterManger.getInstance().controlFlowView(game, false);
		assertFalse(logoShown());
		// Hiding must also clear the static field, not just detach the view.
		assertNull(FloatWindowManager.logoView);
	}

	@Test
	public void toolbarStaysHiddenWhenNobodyIsLoggedIn() {
		SdkCenterManger.getInstance().controlFlowView(initGame(), true);
		assertNull(FloatWindowManager.logoView);
	}
}
