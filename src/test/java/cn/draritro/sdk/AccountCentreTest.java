/*
 * Drives the account centre of a logged-in game through its three tabs with Robolectric, checking
 * both the screens and the server's account records. Requests finish off the test's thread, so the
 * tests wait on UI or server conditions instead of asserting straight away. find walks the view
 * tree to locate shown views by class and text. The account tab changes the password and binds or
 * unbinds a phone, and the service tab opens its chat, contact and site entries. The more tab
 * pages a game list, shows a game's detail and downloads it; the download's notification is
 * cleared only when that game's own package is installed.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.sdk.adapter.ImageGridAdapter;
import cn.draritro.sdk.entry.AppEntry;
import cn.draritro.sdk.task.DownloadManager;
import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.ui2.AppItemView;
import cn.draritro.sdk.ui2.FindPasswordView;
import cn.draritro.sdk.ui2.GameDetailView;
import cn.draritro.sdk.ui2.RegisterView;
import cn.draritro.sdk.ui2.ServiceChatView;
import cn.draritro.sdk.ui2.ServiceContactView;
import cn.draritro.sdk.util.FileUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account centre's three tabs, opened from the toolbar's menu. */
public class AccountCentreTest extends SdkTestBase {

	/** The game logs the player in and opens the menu item (0 账户, 1 客服, 2 更多). */
	private AccountActivity open(String account, int item) throws Exception {
		return openCentre(gameWith(account), item);
	}

	/** The first shown view under root of the class with the text (null text: any). */
	private static <T extends View> T find(View root, Class<T> cls, String text) {
		// Searches depth first in child order, so the first match in layout order wins. isShown
		// leaves out views hidden directly or through a parent. When text is given, the cast
		// assumes cls is TextView or a subclass of it.
		if (cls.isInstance(root) && root.isShown()
				&& (text == null || text.equals(((TextView) root).getText().toString()))) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void bindOrUnbindShown(AccountActivity centre, boolean bind) {
		// Each visibility is compared against bind or its negation, so exactly one of views 2 and
		// 4 has to be shown before the wait ends.
		waitFor(bind ? "bind offered" : "unbind offered", () -> centre.findViewById(2).isShown() == bind
				&& centre.findViewById(4).isShown() == !bind);
	}

	@Test
	public void accountTabChangesPasswordAndBindsPhone() throws Exception {
		AccountActivity centre = open("player02", 0);
		// player02 begins without a phone, so the bind entry is the one offered.
		bindOrUnbindShown(centre, true);

		centre.findViewById(1).performClick();
		type(centre, "kkk_change_new_password", "newpass99");
		tap(centre, "kkk_change_submit");
		waitFor("the new password", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// The password is checked both on the server's record and on the in-memory current user,
		// so both sides must have changed.
		assertEquals("newpass99", server.accounts().get("player02").password);
		assertEquals("newpass99", KkkService.currentUser.password);

		centre.findViewById(2).performClick();
		FindPasswordView bind = (FindPasswordView) content(centre);
		// The bind form opens with an empty phone field rather than a prefilled one.
		assertEquals("", bind.getPhone());
		fetchCode(bind.phoneInput.editText, bind.codeButton, bind.codeInput.editText, "13800000002");
		bind.findViewById(8).performClick();
		waitFor("the bind", () -> "13800000002".equals(KkkService.currentUser.phone));
		assertEquals("13800000002", server.accounts().get("player02").phone);
		// After a successful bind the tab switches to offering unbind.
		bindOrUnbindShown(centre, false);
	}

	@Test
	public void passwordSameAsOldOrTooWeakIsRefused() throws Exception {
		AccountActivity centre = open("player01", 0);
		centre.findViewById(1).performClick();
		// Clearing the recorded dialogs means loadingShown only sees dialogs opened by this test.
		ShadowDialog.reset();
		// This is the password player01 logs in with elsewhere, so it is refused for being the
		// same as the old one.
		type(centre, "kkk_change_new_password", "abc12345");
		tap(centre, "kkk_change_submit");
		assertEquals("新密码与旧密码不能相同", ShadowToast.getTextOfLatestToast());
		// Three characters breaks the 6 to 20 length rule.
		type(centre, "kkk_change_new_password", "abc");
		tap(centre, "kkk_change_submit");
		assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown()); // the change task shows it as it starts, before its request
		// Neither refusal may reach the server, so no changepwd request exists.
		assertTrue(server.requests().stream().noneMatch(r -> "changepwd".equals(r.act)));
	}

	@Test
	public void playerWithPhoneIsOfferedUnbind() throws Exception {
		AccountActivity centre = open("player01", 0);
		// player01 already has a phone, so the tab offers unbind first.
		bindOrUnbindShown(centre, false);
		centre.findViewById(4).performClick();
		RegisterView unbind = (RegisterView) content(centre);
		assertEquals("", unbind.getPhone());
		fetchCode(unbind.phoneInput.editText, unbind.codeButton, unbind.codeInput.editText, "13800000001");
		unbind.findViewById(13).performClick();
		// An unbind leaves the phone as an empty string, not null, both locally and on the server.
		waitFor("the unbind", () -> "".equals(KkkService.currentUser.phone));
		assertEquals("", server.accounts().get("player01").phone);
		bindOrUnbindShown(centre, true);
	}

	@Test
	public void serviceTabOpensItsEntries() throws Exception {
		AccountActivity centre = open("player01", 1);
		// The service entries arrive after the tab opens, so the test waits for view 15 before
		// clicking it.
		waitFor("the service entries", () -> centre.findViewById(15) != null);

		centre.findViewById(15).performClick();
		ServiceChatView chat = (ServiceChatView) content(centre);
		String signed = shadowOf(chat.webView).getLastLoadedUrl();
		// The chat URL carries its payload in the data parameter, so only its prefix is compared.
		assertTrue(signed.startsWith("http://127.0.0.1:18093/web/chat?data="));
		// View 20 leaves the chat view so that the next entry can be clicked on the centre.
		chat.findViewById(20).performClick();

		centre.findViewById(16).performClick();
		assertTrue(texts(content(centre)).contains("客服电话：400-000-0000"));
		assertTrue(content(centre) instanceof ServiceContactView);
		content(centre).findViewById(20).performClick();

		centre.findViewById(17).performClick(); // the site; the guide (19) and forum (40) links open the same way
		// The site entry loads its URL exactly as given, with no data parameter.
		assertEquals("http://127.0.0.1:18093/web/site", shadowOf(((ServiceChatView) content(centre)).webView).getLastLoadedUrl());
	}

	@Test
	public void failedServiceOrGameListLoadOffersRetry() throws Exception {
		Activity game = gameWith("player01");
		// The network is off before the centre opens, so the service tab's first load fails and
		// offers a retry.
		setNetwork(false);
		AccountActivity centre = openCentre(game, 1);
		waitFor("the retry", () -> find(content(centre), TextView.class, "重试") != null);
		setNetwork(true);
		// The retry view is looked up again after the wait rather than reused.
		find(content(centre), TextView.class, "重试").performClick();
		waitFor("the service entries", () -> centre.findViewById(15) != null);

		setNetwork(false);
		// The more tab is reached through its labelled tab text, and the network is off again so
		// its list load fails as well.
		find(content(centre), TextView.class, "更多").performClick();
		waitFor("the retry", () -> find(content(centre), TextView.class, "重试") != null);
		setNetwork(true);
		find(content(centre), TextView.class, "重试").performClick();
		// Three rows is the size of the first page the server returns.
		waitFor("the game list", () -> find(content(centre), ListView.class, null).getCount() == 3);
	}

	/** The more tab's list, once its first page is in. */
	private ListView gameList(AccountActivity centre) {
		// The null check comes first so the condition never calls getCount on a list that is not
		// built yet.
		waitFor("the game list", () -> find(content(centre), ListView.class, null) != null
				&& find(content(centre), ListView.class, null).getCount() == 3);
		return find(content(centre), ListView.class, null);
	}

	@Test
	public void moreTabPagesItsGamesAndShowsDetail() throws Exception {
		AccountActivity centre = open("player01", 2);
		ListView list = gameList(centre);
		// The scroll listener is taken from the shadow and called by hand once the selection has
		// brought the last row into view.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		list.setSelection(2);
		waitFor("the list's bottom", () -> list.getLastVisiblePosition() == 2);
		// An idle scroll state with the last row visible asks for the next page, which takes the
		// list from 3 rows to 5.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> list.getCount() == 5);
		list.setSelection(4);
		waitFor("the list's bottom", () -> list.getLastVisiblePosition() == 4);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The third app_list request is counted on the server before its empty reply is checked.
		waitFor("the third page asked", () -> server.requests().stream().filter(r -> "app_list".equals(r.mod)).count() == 3);
		waitForIdle(AsyncTask.THREAD_POOL_EXECUTOR); // its empty reply handled on the main thread
		// An empty page leaves the list at 5 rows and shows no retry, so it does not count as a
		// failure.
		assertEquals(5, list.getCount());
		assertNull(find(content(centre), TextView.class, "重试"));

		// Clicking position 0 opens the detail view for the first game.
		list.performItemClick(null, 0, 0);
		waitFor("the detail page", () -> content(centre) instanceof GameDetailView);
		GameDetailView detail = (GameDetailView) content(centre);
		assertNotNull(find(detail, TextView.class, "游戏版本：  1.0.3"));
		// The icon loads in the background and appears as view 35's background, which is why the
		// test waits for it.
		waitFor("the game's icon", () -> detail.findViewById(35).getBackground() instanceof BitmapDrawable);
		Gallery shots = find(detail, Gallery.class, null);
		// The gallery's adapter holds the game's two screenshots.
		assertEquals(2, shots.getAdapter().getCount());
		waitFor("the screenshots", () -> ((ImageView) shots.getAdapter().getView(0, null, shots)).getDrawable() != null
				&& ((ImageView) shots.getAdapter().getView(1, null, shots)).getDrawable() != null);
		// a row reused for an image not loaded yet drops the picture it showed
		View shown = shots.getAdapter().getView(0, null, shots);
		ImageGridAdapter unloaded = new ImageGridAdapter(centre, Arrays.asList("http://127.0.0.1:18093/files/none.png"), 2001, 1);
		assertNull(((ImageView) unloaded.getView(0, shown, shots)).getDrawable());
	}

	/**
	 * The system's PACKAGE_ADDED broadcast, handed to the receivers the manifest declares for it
	 * (Robolectric's sendBroadcast reaches only receivers registered in code).
	 */
	private void installed(String pkg) throws Exception {
		// The package name travels in a package: URI, which is what a receiver for
		// ACTION_PACKAGE_ADDED reads.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver has to match, so broken receiver wiring fails here rather
		// than silently skipping onReceive.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor()
				.newInstance()).onReceive(context, intent);
	}

	@Test
	public void downloadCompletesAndOnlyItsInstallClearsTheNotification() throws Exception {
		AccountActivity centre = open("player01", 2);
		gameList(centre).performItemClick(null, 0, 0);
		waitFor("the detail page", () -> content(centre) instanceof GameDetailView);
		TextView download = (TextView) content(centre).findViewById(50);
		// The button's label changes from the download text to the install text once the file is
		// complete.
		assertEquals("免费下载", download.getText().toString());
		download.performClick();
		waitFor("the download", () -> "点击安装".equals(download.getText().toString()));

		AppEntry game2001 = new AppEntry();
		game2001.id = "2001";
		// The saved APK has to be byte-for-byte identical to the file the server served.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/game.apk")),
				Files.readAllBytes(FileUtil.getApkFile(game2001, "http://127.0.0.1:18093/files/game.apk").toPath()));
		// The task for app id 2001 is looked up among the download manager's tasks to get its
		// package and notification id.
		DownloadTask task = DownloadManager.getInstance(context).getTasks().stream()
				.filter(t -> t.getAppId() == 2001).findFirst().get();
		assertEquals("cn.draritro.example.game", task.getPackageName());
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(task.getNotificationId()));

		// Installing an unrelated package leaves the notification in place; only the game's own
		// package clears it.
		installed("com.example.other");
		assertNotNull(shadowOf(notifications).getNotification(task.getNotificationId()));
		installed("cn.draritro.example.game");
		assertNull(shadowOf(notifications).getNotification(task.getNotificationId()));

		// Back on the list, the game's row shows the install label too, so list rows follow the
		// download state.
		content(centre).findViewById(9).performClick();
		AppItemView row = (AppItemView) gameList(centre).getAdapter().getView(0, null, gameList(centre));
		assertEquals("点击安装", row.actionView.getText().toString());
	}
}
