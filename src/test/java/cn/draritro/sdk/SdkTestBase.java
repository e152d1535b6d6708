package cn.draritro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	protected Context context;
	protected PlatformServer server;

	@Before
	public void clearSdkState() throws Exception {
		for (String[] s : STATICS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
		}
		context = RuntimeEnvironment.getApplication();
		setNetwork(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = PlatformServer.start();
		server.reset();
	}

	/** A game activity that has initialised the SDK the way a game does, config loaded. */
	protected Activity initGame() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		KkkinitInfo info = new KkkinitInfo();
		info.setFromId("1");
		info.setGameId("1001");
		SdkCenterManger.getInstance().init(game, info);
		waitFor("the game config", () -> KkkService.gameConfig != null);
		return game;
	}

	/** Logs the player in through the platform (ApiClient.login, as LoginTask does). */
	protected void logIn(String account, String password) {
		ApiClient.getInstance(context).login(account, password, true);
		waitFor("the login", () -> KkkService.loggedIn);
	}

	/** Robolectric's default network has no name, which the SDK reads as "no network". */
	protected void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}
}
