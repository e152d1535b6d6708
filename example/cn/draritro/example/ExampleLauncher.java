/*
 * Drives the example game end to end inside Robolectric and prints what a player would see. run
 * prepares network and storage, starts PlatformServer and ExampleGameActivity, then alternates
 * between SDK actions and openScreens. openScreens builds every Activity the SDK started and
 * prints its texts through print. Background SDK work is awaited with idleUntil, which pumps the
 * main looper, so each wait must come after the call that starts that work. Static SDK state
 * (KkkService fields, FloatWindowManager.popupWindow) is read directly to decide when to move on.
 */
package cn.draritro.example;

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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.draritro.sdk.FloatWindowManager;
import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.util.FileUtil;
import cn.draritro.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The example start (not a test): starts the platform stand-in and the example game, then opens
 * each screen the SDK asks for and prints its texts. On the login screen it types the stand-in's
 * demo account and taps login; then it taps the toolbar and its first item (the account centre),
 * presses the game's pay button and logs out. Run: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	@Test
	public void run() throws Exception {
		// The server is started before the game so that its address answers when init runs inside
		// setup below.
		PlatformServer.start();
		say("platform stand-in on " + PlatformServer.BASE_URL);
		Context app = RuntimeEnvironment.getApplication();
		// A connected Wi-Fi NetworkInfo becomes the active network and external storage reports
		// mounted before the game starts. Whatever the SDK reads from ConnectivityManager and
		// Environment during init therefore already sees these values.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(wifi).setExtraInfo("internet");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// setup() runs onCreate through resume, so init and showloginView are called here; their
		// network work continues on background threads.
		Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		say("game started: " + game.getClass().getSimpleName());
		// gameConfig is filled asynchronously, and the size and tip read below would throw on null
		// without this wait.
		idleUntil("the game config", () -> KkkService.gameConfig != null);
		say("config loaded: " + KkkService.gameConfig.logoList.size() + " menu items, tip \"" + KkkService.gameConfig.tip + "\"");

		// The first pass opens the login screen that showloginView asked for and logs in with the
		// demo account.
		openScreens(game);
		say("logged in: " + KkkService.loggedIn + (KkkService.currentUser == null ? "" : " as " + KkkService.currentUser.userName));
		// The toolbar is a window added through WindowManager, not a child of the game's view
		// tree, so it is found among the shadow window manager's views by class name. If login
		// failed there is none, and the loop does nothing.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(
				app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (window.getClass().getSimpleName().equals("LogoView")) {
				say("toolbar: LogoView " + (window.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
				tapLogoAndFirstItem(window);
			}
		}
		// The second pass opens whatever the first toolbar item started, such as the account
		// centre screen.
		openScreens(game);

		say("the game's pay button: showChargeView");
		KkkPayInfo pay = new KkkPayInfo();
		pay.setServerId("1");
		pay.setServerName("一区");
		pay.setRoleId("role1");
		pay.setProducId("game001");
		// showChargeView only asks for a screen; the openScreens call that follows builds it and
		// prints its texts.
		SdkCenterManger.getInstance().showChargeView(game, pay);
		openScreens(game);

		// loggedIn is printed right after DoRelease to show the effect of the logout.
		SdkCenterManger.getInstance().DoRelease(game);
		say("DoRelease: logged in " + KkkService.loggedIn);
		say("SDK debug log: " + ShadowLog.getLogsForTag("kkk").size() + " lines under tag kkk");
		say("done");
	}

	/** Opens each Activity the SDK asked for, and the ones those ask for, printing each. */
	private static void openScreens(Activity first) {
		// Breadth-first: each built screen is queued so that the screens it starts are opened too.
		// The loop ends once no queued Activity has a pending start.
		Deque<Activity> opened = new ArrayDeque<>();
		opened.add(first);
		while (!opened.isEmpty()) {
			Activity from = opened.poll();
			Intent next;
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				// An Intent without a component, such as an implicit view request, has no class to
				// build, so it is only printed and skipped.
				if (next.getComponent() == null) {
					say("asked for " + next);
					continue;
				}
				// Building with the started Intent lets the screen read its extras as it would
				// after a normal start.
				Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
				say("screen " + screen.getClass().getSimpleName() + ":");
				print(screen.getWindow().getDecorView(), "    ");
				// The match is on the simple name as the SDK spells it, so a renamed login class
				// would skip the login step without any error.
				if (screen.getClass().getSimpleName().equals("LoginAcitivity")) {
					logIn(screen, "player01", "abc12345");
				}
				opened.add(screen);
			}
		}
	}

	/** Taps the floating logo as a player does, prints its menu, and taps the first item. */
	private static void tapLogoAndFirstItem(View logo) throws Exception {
		// The menu is built from downloaded images, so both the normal and the pressed file of
		// every item must exist first. Files are matched by list index and address, as
		// FileUtil.getLogoFile names them.
		idleUntil("the menu's logo images", () -> {
			for (int i = 0; i < KkkService.gameConfig.logoList.size(); i++) {
				LogoInfo item = KkkService.gameConfig.logoList.get(i);
				if (!FileUtil.getLogoFile(i, item.imageUrl).isFile() || !FileUtil.getLogoFile(i, item.pressedImageUrl).isFile()) {
					return false;
				}
			}
			return true;
		});
		Thread.sleep(600); // the logo ignores a tap within half a second of the last
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and the same point (5, 5) form a tap with zero
		// duration and no movement.
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// popupWindow is a private static field, so it is read by reflection with a null receiver.
		// It must have been set by the tap above, or getContentView is called on null.
		Field popup = FloatWindowManager.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		View menu = ((PopupWindow) popup.get(null)).getContentView();
		// The menu's second child holds one view per item, so its child count is the item count
		// and its child 0 is the first item.
		say("toolbar menu (" + ((ViewGroup) ((ViewGroup) menu).getChildAt(1)).getChildCount() + " items), tapping the first");
		((ViewGroup) ((ViewGroup) menu).getChildAt(1)).getChildAt(0).performClick();
	}

	private static void logIn(Activity screen, String account, String password) {
		say("typing " + account + " / " + password + " and tapping login");
		((EditText) find(screen, "kkk_login_account")).setText(account);
		((EditText) find(screen, "kkk_login_password")).setText(password);
		find(screen, "kkk_login_submit").performClick();
		// The screen's answer is seen only through a toast, so the wait ends at the first toast
		// text of any kind.
		idleUntil("the login answer", () -> ShadowToast.getTextOfLatestToast() != null);
		say("toast: " + ShadowToast.getTextOfLatestToast() + (screen.isFinishing() ? " (login screen closed)" : ""));
	}

	private static View find(Activity screen, String id) {
		// Ids are looked up by resource name in the screen's package at run time, so the launcher
		// needs no access to the SDK's R class.
		return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}

	/** Prints the texts and hints of the view tree, one a line. */
	private static void print(View view, String indent) {
		// A non-visible view hides its whole subtree, because its children are never visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String line = text.getText().toString();
			// Hints are appended, so an empty EditText with hint "Account" prints " (Account)".
			// Lines that are blank after this are dropped below.
			if (text.getHint() != null) {
				line += " (" + text.getHint() + ")";
			}
			if (!line.trim().isEmpty()) {
				System.out.println(indent + line.replace("\n", " "));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list of texts in tree
				// order.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// asSubclass throws ClassCastException if the component is not an Activity; a missing
			// class becomes IllegalStateException.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (the SDK works on background threads). */
	private static void idleUntil(String what, BooleanSupplier condition) {
		// Twenty-second deadline, polled about every 20 ms. Each loop first runs all due
		// main-looper tasks, such as AsyncTask results posted from background threads, then sleeps
		// so those threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and polling goes on until the condition holds or
				// the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void say(String line) {
		System.out.println("[launcher] " + line);
	}
}
