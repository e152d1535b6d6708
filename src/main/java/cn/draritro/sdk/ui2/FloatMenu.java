/*
 * Builds the floating menu popup: showPopup asks createMenuLayout for one icon per configured
 * logo, then frames that row between two edge images and wraps it in a PopupWindow that is
 * returned unshown for the caller to place. Logo images come from cached files and are combined by
 * Crypto.createLogoDrawable into each icon's drawable, and each icon gets a
 * FloatMenuItemClickListener. The item size computed from the first logo is stored in static
 * fields shared by every instance.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.draritro.sdk.FloatWindowManager;
import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.util.BitmapUtil;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.DeviceInfo;
import cn.draritro.sdk.util.FileUtil;
import cn.draritro.sdk.util.OrientationUtil;

import java.io.File;
import java.util.List;

/**
 * Popup strip of float-button icons built from KkkService.gameConfig.logoList. Edge images at each
 * end are chosen by which half of the screen the anchor is on.
 */
public class FloatMenu {

	/**
	 * Public and static, so the last size computed by any FloatMenu is visible everywhere;
	 * createMenuLayout starts each build from wrap_content, not from these defaults.
	 */
	public static int itemWidth = 100;
	public static int itemHeight = 80;

	/**
	 * Set by showPopup and read by FloatMenuKeyListener to dismiss the menu on the back key.
	 */
	PopupWindow popupWindow = null;

	public FloatMenu(Context context) {
	}

	private static Bitmap loadBitmap(Context context, File file) {

		// Null, missing or directory files give null, which callers pass on to
		// Crypto.createLogoDrawable and use to skip the size calculation.
		if (file == null || !file.exists() || file.isDirectory()) {
			return null;
		}

		return BitmapUtil.decodeFile(context,
				file.getAbsolutePath());

	}

	final String getAppName(Context context) {
		PackageManager pm = null;
		ApplicationInfo aInfo = null;
		try {
			Context ctx = context.getApplicationContext();
			pm = ctx.getPackageManager();
			aInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		// The label comes from the application's package manager and is used in the share text.
		return (String) pm.getApplicationLabel(aInfo);
	}

	public PopupWindow showPopup(final Activity activity, int rect[],
			String fromId, String gameId) {

		try {

			LinearLayout menuLayout = createMenuLayout(activity, rect, fromId,
					gameId);

			LinearLayout container = new LinearLayout(activity);
			container.setOrientation(LinearLayout.HORIZONTAL);

			WindowManager windowManager = FloatWindowManager
					.getWindowManager(activity);

			int w = windowManager.getDefaultDisplay().getWidth();

			// Widths are raw pixels: 10 for the header piece and 3 for the footer piece, each
			// stretched to the row height.
			ViewGroup.LayoutParams leftParams = new ViewGroup.LayoutParams(
					10, ViewGroup.LayoutParams.FILL_PARENT);
			ViewGroup.LayoutParams rightParams = new ViewGroup.LayoutParams(
					3, ViewGroup.LayoutParams.FILL_PARENT);

			ImageView buttomLeft = new ImageView(activity);
			ImageView topRight = new ImageView(activity);
			// Chooses the edge images by which half of the screen rect[0] falls in. Example: on a
			// 1080 px wide display, rect[0] = 700 gives 700 - 540 = 160 > 0, so the right-side
			// images are used with the 3 px footer first; rect[0] = 540 gives 0 and takes the
			// left-side branch.
			if ((rect[0] - w / 2) > 0) {
				buttomLeft.setImageResource(activity.getResources()
						.getIdentifier("kkk_window_footer_r", "drawable",
								activity.getPackageName()));

				topRight.setImageResource(activity.getResources().getIdentifier(
						"kkk_window_header_r", "drawable",
						activity.getPackageName()));

				container.addView(buttomLeft, rightParams);

				container.addView(menuLayout);

				container.addView(topRight, leftParams);
			} else {
				buttomLeft.setImageResource(activity.getResources()
						.getIdentifier("kkk_window_header_l", "drawable",
								activity.getPackageName()));

				topRight.setImageResource(activity.getResources().getIdentifier(
						"kkk_window_footer_l", "drawable",
						activity.getPackageName()));

				container.addView(buttomLeft, leftParams);

				container.addView(menuLayout);

				container.addView(topRight, rightParams);
			}

			popupWindow = new PopupWindow(container,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// The popup itself takes no focus and ignores outside touches; the back key is handled
			// through the container's key listener instead.
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);

			/**
			 * 设置点击返回键浮标消失
			 */
			container.setFocusable(true);
			container.setFocusableInTouchMode(true);
			container.setOnKeyListener(new FloatMenuKeyListener(this));

		} catch (Exception e) {
			// On failure the stack trace is printed and the method returns whatever popupWindow
			// already holds, null on a first failed call.
			e.printStackTrace();
		}
		return popupWindow;

	}

	public LinearLayout createMenuLayout(final Activity activity, int rect[],
			String fromId, String gameId) {
		LinearLayout menuLayout = null;
		try {
			menuLayout = new LinearLayout(activity);
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);

			List<LogoInfo> items = KkkService.gameConfig.logoList;
			ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// An icon is built for every entry, but only entries whose showFlag is "0" are added
			// below.
			for (int i = 0; i < items.size(); i++) {
				ImageView icon = new ImageView(activity);

				String normalUrl = items.get(i).imageUrl;
				String pressedUrl = items.get(i).pressedImageUrl;

				File normalIcon = FileUtil.getLogoFile(i,
						normalUrl);
				File pressedIcon = FileUtil.getLogoFile(i,
						pressedUrl);

				Bitmap normalIconDrawable = loadBitmap(
						activity, normalIcon);

				Bitmap pressedIconDrawable = loadBitmap(
						activity, pressedIcon);

				Drawable drawable = Crypto.createLogoDrawable(activity,
						normalIconDrawable, pressedIconDrawable);

				icon.setImageDrawable(drawable);

				// Size comes from the first logo only and is reused for every item, scaled against
				// a 720 x 1280 reference. Example: a 100 px wide icon on a 1080 px wide landscape
				// screen gives (100 + 5) * 1.5 = 157 px. While its image is not cached yet, items
				// wrap their content.
				if (i == 0 && normalIconDrawable != null) {

					int screenWidth = DeviceInfo.getScreenWidth(activity);
					int screenHeight = DeviceInfo.getScreenHeight(activity);

					boolean isLandscape = OrientationUtil
							.isLandscape(activity);

					if (isLandscape) {
						itemWidth = (int) ((normalIconDrawable.getWidth() + 5) * (screenWidth / 720.0));
						itemHeight = (int) ((screenHeight / 1280.0) * normalIconDrawable.getHeight());
					} else {
						itemWidth = (int) ((normalIconDrawable.getWidth() + 5) * (screenWidth / 1280.0));
						itemHeight = (int) ((screenHeight / 720.0) * normalIconDrawable.getHeight());
					}

					itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);

				}

				icon.setBackgroundResource(activity.getResources()
						.getIdentifier("kkk_window_center", "drawable",
								activity.getPackageName()));

				LogoInfo item = items.get(i);

				icon.setOnClickListener(new FloatMenuItemClickListener(this,
						item, activity, fromId, gameId));

				// Hidden entries still count for the index passed to FileUtil.getLogoFile and, at
				// index 0, for the item size.
				if (item.showFlag.equals("0")) {
					menuLayout.addView(icon, itemLayoutParams);
				}

			}
		} catch (Exception e) {
			// An exception stops the loop; the items added so far are returned, or null if the
			// layout itself could not be created.
			e.printStackTrace();
		}

		return menuLayout;
	}

}
