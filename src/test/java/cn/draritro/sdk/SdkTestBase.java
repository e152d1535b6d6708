/*
 * Base class of the SDK's Robolectric tests. Before each test it nulls the SDK's static state by
 * reflection, sets the payment SDK classes unpaid, installs a connected network and mounted
 * storage, and resets PlatformServer; after each test it waits for TaskExecutor's pool to drain.
 * Subclasses build on initGame, then gameWith or logIn, and on waitFor and waitForIdle, which poll
 * the main looper because background jobs post their results to it. The remaining helpers find
 * views by resource name, tap them and read their texts.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.draritro.sdk.alipay.AlipayPayTask;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.ui2.LoadingDialog;
import cn.draritro.sdk.util.FileUtil;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.server.PlatformServer;

import com.tenpay.android.service.TenpayServiceHelper;
import com.unicom.dcLoader.Utils;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each test starts with the SDK's process-wide state cleared, a connected network, mounted
 * external storage and the platform stand-in back at its data file's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	/** The SDK keeps its state in statics, which outlive a Robolectric test: clear them. */
	private static final String[][] STATICS = {
			{"cn.draritro.sdk.SdkCenterManger", "instance"},
			{"cn.draritro.sdk.api.ApiClient", "instance"},
			{"cn.draritro.sdk.KkkService", "gameConfig"},
			{"cn.draritro.sdk.KkkService", "deviceInfo"},
			{"cn.draritro.sdk.KkkService", "currentUser"},
			{"cn.draritro.sdk.KkkService", "loggedIn"},
			{"cn.draritro.sdk.LoginAcitivity", "loginCallback"},
			{"cn.draritro.sdk.storage.LocalStore", "instance"},
			{"cn.draritro.sdk.task.DownloadManager", "instance"},
			{"cn.draritro.sdk.util.BitmapCache", "instance"},
			{"cn.draritro.sdk.util.ImageLoader", "instance"},
			{"cn.draritro.sdk.FloatWindowManager", "logoView"},
			{"cn.draritro.sdk.FloatWindowManager", "layoutParams"},
			{"cn.draritro.sdk.FloatWindowManager", "popupWindow"},
			{"cn.draritro.sdk.FloatWindowManager", "windowManager"},
	};

	/**
	 * The application context, assigned anew in every setup.
	 */
	protected Context context;
	/**
	 * Tests read what the SDK sent through it, such as orders, action reports, stat flushes,
	 * window logs and issued codes.
	 */
	protected PlatformServer server;

	@Before
	public void clearSdkState() throws Exception {
		// Each listed static is set to null, or to false for boolean fields, because Field.set
		// refuses null for a primitive field.
		for (String[] s : STATICS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
		}
		LogUtil.enabled = false;
		// The payment SDK classes keep their paid flags and last order in statics too, and all
		// start unpaid so each test opts into success.
		AlipayPayTask.setPaid(false);
		TenpayServiceHelper.setPaid(false);
		PayActivity.setPaid(false);
		Utils.setPaid(false);
		Utils.lastProductCode = Utils.lastOrderId = null;
		context = RuntimeEnvironment.getApplication();
		setNetwork(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = PlatformServer.start();
		server.reset();
	}

	/** No background job of this test may reach the stand-in during the next one. */
	@After
	public void settleBackground() {
		waitForIdle(TaskExecutor.getInstance().getExecutor());
	}

	/** A game activity that has initialised the SDK the way a game does, init and its background jobs done. */
	protected Activity initGame() {
		// The activation count in StatUtil's preferences need not be zero, so it is read first: if
		// it is already 2, settle waits for 3.
		int inits = StatUtil.getPrefs(context).getInt("激活times", 0);
		Activity game = startGame("1001", false);
		settle(inits + 1);
		return game;
	}

	/** A game activity that has called SdkCenterManger.init (from_id 1) and returned. */
	protected static Activity startGame(String gameId, boolean unicom) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		KkkinitInfo info = new KkkinitInfo();
		info.setFromId("1");
		info.setGameId(gameId);
		info.setUion(unicom);
		// init's work continues after it returns, which is why initGame follows it with settle.
		SdkCenterManger.getInstance().init(game, info);
		return game;
	}

	/** Waits until the n-th init (its last step counts 激活) has ended and the jobs it queued are done. */
	protected void settle(int n) {
		// The count must equal n exactly, so if a further init pushed it past n the wait times
		// out.
		waitFor("init " + n, () -> StatUtil.getPrefs(context).getInt("激活times", 0) == n);
		waitForIdle(TaskExecutor.getInstance().getExecutor());
	}

	/** initGame() with the account logged in (password abc12345). */
	protected Activity gameWith(String account) {
		Activity game = initGame();
		logIn(account, "abc12345");
		return game;
	}

	/** Logs the player in through the platform (ApiClient.login, as LoginTask does). */
	protected void logIn(String account, String password) {
		ApiClient.getInstance(context).login(account, password, true);
		// Login completes in the background, and KkkService.loggedIn turns true once it has, while
		// the poll keeps the main looper running.
		waitFor("the login", () -> KkkService.loggedIn);
	}

	/** Robolectric's default network has no name, which the SDK reads as "no network". */
	protected void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means no connection at all.
		NetworkInfo info = null;
		if (connected) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf(info).setExtraInfo("internet");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The twenty-second limit is wall-clock time, because the background threads run in real
		// time, not on Robolectric's clock.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Draining the main looper first runs whatever background jobs posted before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// A short sleep gives the pool threads time to progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and polling goes on until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Waits until the pool has run all it was given and the main looper has handled what its jobs
	 * posted: idle, with no job finishing in between, at two polls in a row.
	 */
	protected static void waitForIdle(Executor executor) {
		// The cast holds only when TaskExecutor's executor is a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		long[] seen = {-1};
		waitFor("the background jobs", () -> {
			// -1 means busy; when idle, the completed count is used, so polls seeing 5 and then 5
			// settle, while 5 and then 6 (a job queued from the looper ran) keep waiting.
			long done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? pool.getCompletedTaskCount() : -1;
			boolean settled = done >= 0 && done == seen[0];
			seen[0] = done;
			return settled;
		});
	}

	/** Whether a loading dialog, which every request task shows as it starts, was shown since the last ShadowDialog.reset(). */
	protected static boolean loadingShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog);
	}

	/** The action reports (basic/log) of this type the stand-in received. */
	protected List<PlatformServer.Received> actions(String type) {
		// Only reports whose type parameter equals the given string are kept, so actions("4")
		// holds just the type-4 reports.
		return server.actions().stream().filter(r -> type.equals(r.params.get("type"))).collect(Collectors.toList());
	}

	/** The resource id of this name. */
	protected static int id(String name) {
		Context c = RuntimeEnvironment.getApplication();
		// The lookup is by name at run time, and getIdentifier returns 0 when no id has that name.
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	protected static View view(Activity a, String id) {
		return a.findViewById(id(id));
	}

	protected static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	protected static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	protected static void tap(Activity a, String id) {
		// performClick returns false when no click listener is set, and the id is the failure
		// message, so a failed tap names the view.
		assertTrue(id, view(a, id).performClick());
	}

	/** The view the activity shows (its content view's first child). */
	protected static View content(Activity a) {
		// android.R.id.content is the frame setContentView fills, so its first child is the
		// activity's own layout.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The texts a view tree shows, its buttons' words left out. */
	protected static String texts(View v) {
		// Button is tested first because Button extends TextView.
		if (v instanceof Button) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// A view that is neither a TextView nor a group adds nothing, and children's texts are
		// joined in child order with no separator.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Types the phone, taps the code button, waits for the stand-in's code and types it. */
	protected void fetchCode(TextView phoneInput, TextView codeButton, TextView codeInput, String phone) {
		phoneInput.setText(phone);
		codeButton.performClick();
		// Both must hold: the server has issued a code, and the button shows its countdown, so the
		// client has handled the reply.
		waitFor("the code", () -> server.lastCode(phone) != null && codeButton.getText().toString().endsWith("秒再获取"));
		codeInput.setText(server.lastCode(phone));
	}

	/** The float menu (FloatWindowManager keeps it once built). */
	protected static PopupWindow menu() throws Exception {
		// popupWindow is a private static field, read by reflection, and it stays null until the
		// menu is first built.
		Field popup = FloatWindowManager.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		return (PopupWindow) popup.get(null);
	}

	/** Taps the logo as a player does, more than half a second after the last tap. */
	protected static void tapLogo() throws Exception {
		Field last = FloatWindowManager.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// Setting lastClickTime to 0 makes the tap count as more than half a second after the last
		// one, whatever the clock reads.
		last.set(null, 0L);
		long now = SystemClock.uptimeMillis();
		// Down and up share one point and time, so no movement is seen between them.
		FloatWindowManager.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		FloatWindowManager.logoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The config's logo images, downloaded at init, are in their cache files. */
	protected static boolean logosCached() {
		// Both the normal and the pressed image of every logo must be on file, and an empty logo
		// list counts as cached.
		for (int i = 0; i < KkkService.gameConfig.logoList.size(); i++) {
			LogoInfo logo = KkkService.gameConfig.logoList.get(i);
			if (!FileUtil.getLogoFile(i, logo.imageUrl).isFile() || !FileUtil.getLogoFile(i, logo.pressedImageUrl).isFile()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows the toolbar (config logos downloaded), opens its menu, taps the item at index (0-4:
	 * 账户, 客服, 更多, 论坛, 分享) and returns the Intent it started.
	 */
	protected static Intent tapMenuItem(Activity game, int index) throws Exception {
		waitFor("the logo images", SdkTestBase::logosCached);
		SdkCenterManger.getInstance().controlFlowView(game, true);
		// The logo is tapped only when the menu is not already showing.
		if (menu() == null || !menu().isShowing()) {
			tapLogo();
		}
		assertTrue(menu().isShowing());
		// The menu's content view holds the row of items as its second child.
		ViewGroup items = (ViewGroup) ((ViewGroup) menu().getContentView()).getChildAt(1);
		assertEquals(5, items.getChildCount());
		items.getChildAt(index).performClick();
		// This is null when the item started no activity.
		return shadowOf(game).getNextStartedActivity();
	}

	/** The account centre the menu item at index opens, built as the system would. */
	protected static AccountActivity openCentre(Activity game, int index) throws Exception {
		// setup() runs create, start and resume, as a launch by the system would.
		return Robolectric.buildActivity(AccountActivity.class, tapMenuItem(game, index)).setup().get();
	}
}
