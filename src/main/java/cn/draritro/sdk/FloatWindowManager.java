/*
 * Manages a floating logo view added directly to the WindowManager, plus the pop-up menu opened by
 * tapping it, all through static state shared across activities. createLogoWindow adds the
 * LogoView once, schedules FloatWindowPositionTask to reapply the stored position after 500 ms,
 * and starts caching the menu images on the TaskExecutor. onLogoClick toggles the menu, creating
 * it through FloatMenu on first use and placing it beside the logo with showPopupAt.
 * removeLogoWindow takes the view off the screen and dismisses the menu. Each public method
 * catches and prints its own exceptions.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.util.BitmapUtil;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.ui2.FloatMenu;
import cn.draritro.sdk.ui2.LogoView;

import java.io.File;
import java.util.List;

public class FloatWindowManager {

    /**
     * Cached on first use by getWindowManager and reused for every later context, so the first
     * context passed decides which service instance is kept.
     */
    private static WindowManager windowManager;
    /**
     * Held only around the dismiss in onLogoClick.
     */
    private static Object lock = new Object();

    private static PopupWindow popupWindow = null;
    /**
     * Starts at class-load time, so a click within 500 ms of the class loading is also ignored.
     */
    private static long lastClickTime = System.currentTimeMillis();

    public static void dismissPopupWindow() {
        try {
            if (popupWindow != null) {
                // The reference is cleared afterwards, so the next logo click builds a fresh menu
                // through createPopupWindow.
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步加载全局配置中配置的图片
     */
    private static void loadLogoImages(Activity context) {
        // Runs on the executor rather than the caller's thread; the task reads the global config's
        // logo list and downloads missing images.
        TaskExecutor.getInstance().getExecutor().execute(new LogoImageCacheTask(context));
    }

    /**
     * 加载悬浮窗图片
     */
    static Bitmap decodeLogo(Context context, File logoFile) {
        // Returns null for a null path, a missing file or a directory, which LogoImageCacheTask
        // uses to decide on a download; otherwise the result is whatever BitmapUtil.decodeFile
        // yields.
        Bitmap bitmap = null;
        if (logoFile != null && logoFile.exists() && !logoFile.isDirectory()) {
            bitmap = BitmapUtil.decodeFile(context, logoFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * 悬浮窗点击事件
     */
    @SuppressWarnings("deprecation")
    public static void onLogoClick(Activity context, int[] position,
            LinearLayout viewContainer, String fromId, String gameId) {
        try {
            long clickTime = System.currentTimeMillis();
            // A click counts only if more than 500 ms passed since the last counted click. For
            // example, clicks at 1000 and 1400 ms keep only the first. Ignored clicks do not reset
            // the timer.
            if (clickTime - lastClickTime > 500) {
                lastClickTime = clickTime;
                StatUtil.onEvent(context, "浮标点击");
                // Three cases: a showing menu is hidden and the logo gets its normal drawable; a
                // hidden menu is shown again with the pressed drawable; with no menu yet, one is
                // built first.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        viewContainer.setBackgroundResource(context
                                .getResources().getIdentifier("kkk_suspend_n",
                                        "drawable", context.getPackageName()));
                        // This dismiss keeps the window object, so the next click only shows it
                        // again.
                        synchronized (lock) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    } else {
                        viewContainer.setBackgroundResource(context
                                .getResources().getIdentifier("kkk_suspend_p",
                                        "drawable", context.getPackageName()));
                        showPopupAt(context, position);
                    }
                } else {
                    viewContainer.setBackgroundResource(context.getResources()
                            .getIdentifier("kkk_suspend_p", "drawable",
                                    context.getPackageName()));
                    // If FloatMenu throws, createPopupWindow returns the still-null field, and
                    // showPopupAt then fails inside its own catch.
                    popupWindow = createPopupWindow(context, position, fromId, gameId);
                    showPopupAt(context, position);
                }
            } else {
                LogUtil.d("FloatWindowManager", "点击太频繁，改点击无效");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-null while the logo is on screen: createLogoWindow adds it only when null, and
     * removeLogoWindow clears it. FloatWindowPositionTask also reads it.
     */
    static LogoView logoView;
    /**
     * Created once and kept after removal, so a re-created logo reuses the last stored x and y
     * instead of the position passed in.
     */
    public static LayoutParams layoutParams;

    /**
     * 创建悬浮窗
     */
    public static void createLogoWindow(Activity context, int[] position,
            String fromId, String gameId) {
        try {
            LogUtil.d("FloatWindowManager", "createLogoWindow");
            Context applicationContext = context.getApplicationContext();
            // Uses the application context, so the cached manager is tied to it rather than to the
            // activity.
            WindowManager windowManager = FloatWindowManager
                    .getWindowManager(applicationContext);
            if (logoView == null) {
                logoView = new LogoView(context, fromId, gameId);
                if (layoutParams == null) {
                    layoutParams = new LayoutParams();
                    layoutParams.type = LayoutParams.TYPE_PHONE; // 设置window type
                    layoutParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
                    // 设置Window flag
                    layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
                    layoutParams.x = position[0];
                    layoutParams.y = position[1];
                    layoutParams.width = LogoView.viewWidth;
                    layoutParams.height = LogoView.viewHeight;
                }
                logoView.setWindowParams(layoutParams);
                windowManager.addView(logoView, layoutParams);
            }
            // The Handler binds to the calling thread's Looper. The position task and the image
            // caching also run when the logo already existed.
            Handler handler = new Handler();
            handler.postDelayed(new FloatWindowPositionTask(context), 500);
            loadLogoImages(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除浮窗
     */
    public static void removeLogoWindow(Context context) {
        try {
            if (logoView != null) {
                WindowManager windowManager = getWindowManager(context
                        .getApplicationContext());
                // removeView throws if the view is not attached; the catch then skips clearing
                // logoView and dismissing the menu.
                windowManager.removeView(logoView);
                logoView = null;
                dismissPopupWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出泡泡菜单
     */
    @SuppressWarnings("deprecation")
    public static void showPopupAt(Context context, int[] position) {
        try {
            int x = position[0];
            int y = position[1];
            // A logo in the left half of the default display (x below width/2) opens the menu to
            // its right; otherwise the menu opens to its left.
            Display display = getWindowManager(context).getDefaultDisplay();
            int width = display.getWidth();
            View viewParent = popupWindow.getContentView();
            // Centres the menu row vertically on the logo, using the logo width as its height. For
            // example, itemHeight 60 and viewWidth 40 give targetY = y - 10.
            int targetY = position[1] - (FloatMenu.itemHeight - LogoView.viewWidth) / 2;
            if (x - (width / 2) < 0) {
                // The logo's x is not used here: the menu starts LogoView.viewWidth from the left
                // edge.
                int targetX = LogoView.viewWidth;
                popupWindow.showAtLocation(viewParent, Gravity.NO_GRAVITY,
                        targetX, targetY);
            } else {
                int count = 0;
                // Entries whose showFlag is "0" count as visible menu items. A null config, list or
                // showFlag throws here, the exception is caught, and no menu is shown.
                List<LogoInfo> infos = KkkService.gameConfig.logoList;
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).showFlag.equals("0")) {
                        count++;
                    }
                }
                // Shifts left by the total width of the visible items plus 20. For example, x 1000
                // with three visible items of width 50 gives 1000 - 150 - 20 = 830.
                int targetX = position[0] - (count * FloatMenu.itemWidth)
                        - 20;
                popupWindow.showAtLocation(viewParent, Gravity.NO_GRAVITY,
                        targetX, targetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WindowManager getWindowManager(Context context) {
        try {
            // Fetched lazily; if the lookup fails, the field stays null and null is returned.
            if (windowManager == null) {
                windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowManager;
    }

    /**
     * 创建弹出选择框
     */
    public static PopupWindow createPopupWindow(Activity context,
            int[] position, String fromId, String gameId) {
        try {
            // Also stores the new menu in the static field, so onLogoClick's assignment of the
            // return value repeats it.
            popupWindow = new FloatMenu(context).showPopup(context, position,
                    fromId, gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupWindow;
    }
}
