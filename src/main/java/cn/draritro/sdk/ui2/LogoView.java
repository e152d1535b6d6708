package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.draritro.sdk.FloatWindowManager;
import cn.draritro.sdk.util.BitmapUtil;
import cn.draritro.sdk.util.DensityUtil;

import java.io.File;

/**
 * The floating logo, added to the WindowManager by FloatWindowManager. A drag moves it; a tap
 * hands it to FloatWindowManager.onLogoClick, together with the two strings it was made with.
 * It shows the two images when both strings name files that decode, else kkk_suspend_n/_p.
 */
public class LogoView extends LinearLayout {
	/** Size of the logo window in pixels, known once a LogoView has been made. */
	public static int viewWidth;
	public static int viewHeight;

	private final Activity activity;
	private final String normalUrl;
	private final String pressUrl;
	private final int touchSlop;
	private WindowManager.LayoutParams windowParams;

	private float downX;
	private float downY;
	private int startX;
	private int startY;
	private boolean dragging;

	public LogoView(Activity activity, String normalUrl, String pressUrl) {
		super(activity);
		this.activity = activity;
		this.normalUrl = normalUrl;
		this.pressUrl = pressUrl;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

		Bitmap normal = decode(activity, normalUrl);
		Bitmap pressed = decode(activity, pressUrl);
		Drawable normalDrawable;
		Drawable pressedDrawable;
		if (normal != null && pressed != null) {
			normalDrawable = new BitmapDrawable(activity.getResources(), normal);
			pressedDrawable = new BitmapDrawable(activity.getResources(), pressed);
		} else {
			normalDrawable = activity.getResources().getDrawable(activity.getResources()
					.getIdentifier("kkk_suspend_n", "drawable", activity.getPackageName()));
			pressedDrawable = activity.getResources().getDrawable(activity.getResources()
					.getIdentifier("kkk_suspend_p", "drawable", activity.getPackageName()));
		}
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		states.addState(new int[0], normalDrawable);
		setBackgroundDrawable(states);

		viewWidth = DensityUtil.dpToPx(activity, 48);
		viewHeight = viewWidth;
	}

	/**
	 * Like FloatWindowManager.decodeLogo: null unless path is an existing file that decodes.
	 */
	private static Bitmap decode(Context context, String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapUtil.decodeFile(context, path);
	}

	/**
	 * The params the view is (or will be) added with; moveTo changes them.
	 */
	public void setWindowParams(WindowManager.LayoutParams params) {
		this.windowParams = params;
	}

	/**
	 * Puts the logo's top left corner at (x, y) of the screen.
	 */
	public void moveTo(int x, int y) {
		windowParams.x = x;
		windowParams.y = y;
		FloatWindowManager.getWindowManager(activity.getApplicationContext())
				.updateViewLayout(this, windowParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = windowParams.x;
			startY = windowParams.y;
			dragging = false;
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				moveTo(startX + dx, startY + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (!dragging) {
				FloatWindowManager.onLogoClick(activity, new int[] { windowParams.x, windowParams.y },
						this, normalUrl, pressUrl);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}
}
