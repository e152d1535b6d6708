package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.ui2.ServiceChatView;
import cn.draritro.sdk.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 10: the floating logo and its menu, shown by the game through SdkCenterManger. */
public class ToolbarTest extends SdkTestBase {

	/** Whether the floating logo is in the window manager. */
	static boolean logoShown() {
		return FloatWindowManager.logoView != null
				&& ((ShadowWindowManagerImpl) Shadow.extract(FloatWindowManager.getWindowManager(
						FloatWindowManager.logoView.getContext()))).getViews().contains(FloatWindowManager.logoView);
	}

	/** The float menu (FloatWindowManager keeps it once built). */
	static PopupWindow menu() throws Exception {
		Field popup = FloatWindowManager.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		return (PopupWindow) popup.get(null);
	}

	/** Taps the logo as a player does, more than half a second after the last tap. */
	static void tapLogo() throws Exception {
		Field last = FloatWindowManager.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.set(null, 0L);
		long now = SystemClock.uptimeMillis();
		FloatWindowManager.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		FloatWindowManager.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Shows the toolbar (config logos downloaded), opens its menu, taps the item at index (0-4:
	 * 账户, 客服, 更多, 论坛, 分享) and returns the Intent it started.
	 */
	static Intent tapMenuItem(Activity game, int index) throws Exception {
		waitFor("the logo images", ToolbarTest::logosCached);
		SdkCenterManger.getInstance().controlFlowView(game, true);
		if (menu() == null || !menu().isShowing()) {
			tapLogo();
		}
		PopupWindow menu = menu();
		assertTrue(menu.isShowing());
		ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(1);
		assertEquals(5, items.getChildCount());
		items.getChildAt(index).performClick();
		return shadowOf(game).getNextStartedActivity();
	}

	/** The config's logo images, downloaded at init, are in their cache files. */
	static boolean logosCached() {
		for (int i = 0; i < KkkService.gameConfig.logoList.size(); i++) {
			LogoInfo logo = KkkService.gameConfig.logoList.get(i);
			if (!FileUtil.getLogoFile(i, logo.imageUrl).isFile() || !FileUtil.getLogoFile(i, logo.pressedImageUrl).isFile()) {
				return false;
			}
		}
		return true;
	}

	/** The account centre the menu item at index opens, built as the system would. */
	static AccountActivity openCentre(Activity game, int index) throws Exception {
		return Robolectric.buildActivity(AccountActivity.class, tapMenuItem(game, index)).setup().get();
	}

	@Test
	public void toolbarShowsForPlayerAndItsMenuOpensItems() throws Exception {
		Activity game = initGame();
		logIn("player01", "abc12345");
		waitFor("the logo images", ToolbarTest::logosCached);
		File lost = FileUtil.getLogoFile(0, KkkService.gameConfig.logoList.get(0).imageUrl);
		lost.delete();
		SdkCenterManger.getInstance().createFloatView(new int[] { 0, 200 });
		SdkCenterManger.getInstance().controlFlowView(game, true);
		assertTrue(logoShown());
		waitFor("a lost logo image fetched again", lost::isFile);
		assertEquals(200, FloatWindowManager.layoutParams.y);

		Intent account = tapMenuItem(game, 0);
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("账户", account.getStringExtra("floatName"));

		Intent share = tapMenuItem(game, 4);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(KkkService.gameConfig.downloadUrl));

		// the forum item carries a web address: the account centre opens it in its web view
		AccountActivity forum = openCentre(game, 3);
		ServiceChatView web = (ServiceChatView) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:18093/web/forum", shadowOf(web.webView).getLastLoadedUrl());

		SdkCenterManger.getInstance().controlFlowView(game, false);
		assertFalse(logoShown());
		assertNull(FloatWindowManager.logoView);
	}

	@Test
	public void toolbarStaysHiddenWhenNobodyIsLoggedIn() {
		Activity game = initGame();
		SdkCenterManger.getInstance().controlFlowView(game, true);
		assertNull(FloatWindowManager.logoView);

		logIn("player01", "abc12345");
		SdkCenterManger.getInstance().DoRelease(game);
		SdkCenterManger.getInstance().controlFlowView(game, true);
		assertNull(FloatWindowManager.logoView);
	}
}
