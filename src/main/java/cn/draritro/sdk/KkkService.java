/*
 * Holds SDK-wide state in static fields that other classes read directly: the parsed GameConfig,
 * DeviceInfo, the current LoginInfo and a logged-in flag. It is also a foreground service that
 * cannot be bound. loadGameConfig is the entry point. It first resolves the current user, then
 * calls the init API and parses the reply. Next it starts downloads for each logo's normal and
 * pressed images, and finally it creates DeviceInfo. A failed parse leaves gameConfig null and
 * skips creating deviceInfo, so callers must handle both being null.
 */
package cn.draritro.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.storage.LocalStore;
import cn.draritro.sdk.entry.DeviceInfo;
import cn.draritro.sdk.entry.GameConfig;
import cn.draritro.sdk.entry.LoginInfo;
import cn.draritro.sdk.entry.UserInfoProps;
import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.util.FileUtil;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.PropertiesFile;

import java.io.File;

public class KkkService extends Service {
	public static GameConfig gameConfig;
	public static DeviceInfo deviceInfo;
	public static LoginInfo currentUser = null;
	public static boolean loggedIn = false;

	private void showForegroundNotification() {
		Notification notification = new Notification(0, "", System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.setLatestEventInfo(this, "", "", pendingIntent);
		// Promotes the service with a notification under id 1000. Both onStart and onStartCommand
		// call this.
		startForeground(1000, notification);
	}

	/**
	 * Requires gameConfig to be non-null and i to be a valid index into logoList. A download
	 * starts only for an image whose target file resolves and is not yet on disk, so repeat calls
	 * skip images already cached.
	 */
	protected static void downloadLogo(int i, Context context) {
		File normalImageFile = FileUtil.getLogoFile(i, gameConfig.logoList.get(i).imageUrl);
		if (normalImageFile != null && !normalImageFile.exists()) {
			new DownloadTask(context, gameConfig.logoList.get(i).imageUrl, normalImageFile, 0)
					.start();
		}
		File pressedImageFile = FileUtil.getLogoFile(i, gameConfig.logoList.get(i).pressedImageUrl);
		if (pressedImageFile != null && !pressedImageFile.exists()) {
			new DownloadTask(context, gameConfig.logoList.get(i).pressedImageUrl, pressedImageFile, 0)
					.start();
		}
	}

	/**
	 * Resolution order is the stored current user, else the first stored user, else an account
	 * read from a properties file in the app's files directory. An account found in the file is
	 * saved to LocalStore so later calls find it there. If all three sources are empty,
	 * currentUser stays null.
	 */
	protected static void loadCurrentUser(Context mcontext) {
		LocalStore mLocalStore = LocalStore.getInstance(mcontext);
		currentUser = mLocalStore.getCurrentUser();

		if (currentUser == null) {
			LoginInfo[] loginInfos = mLocalStore.getAllUsers();
			if (loginInfos != null && loginInfos.length > 0) {
				currentUser = loginInfos[0];
			} else {
				// 本地没有记录时，从应用私有目录的属性文件读取账号
				String fileName = mcontext.getFilesDir() + File.separator + "kkk_user_info.properties";
				PropertiesFile prop = PropertiesFile.getInstance(fileName);
				UserInfoProps userInfo = prop.readUserInfo();

				if (userInfo != null) {
					currentUser = new LoginInfo();
					currentUser.userName = userInfo.getAccount();
					currentUser.password = userInfo.getPassword();
					mLocalStore.saveUser(currentUser);
				}
			}
		}
	}

	protected static void loadGameConfig(Context context, String fromId, String gameId) {
		loadCurrentUser(context);
		String initResponse = ApiClient.getInstance(context).init(fromId, gameId);

		gameConfig = GameConfig.parse(initResponse);
		if (gameConfig != null) {
			for (int i = 0; i < gameConfig.logoList.size(); i++) {
				downloadLogo(i, context);
			}

			deviceInfo = new DeviceInfo(context);
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		stopForeground(false);
		LogUtil.log("Service onDestroy");
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		setForeground(true);
		showForegroundNotification();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		showForegroundNotification();
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}
}
