/*
 * Draws the 48 dp floating logo and turns raw touches into either a drag or a tap. setWindowParams
 * must be called before the first touch or moveTo, because both read the params. A drag rewrites
 * their x and y and applies them through FloatWindowManager's WindowManager. ACTION_UP counts as a
 * tap only when the gesture never left the touch slop, and only then hands the current position to
 * onLogoClick.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.draritro.sdk.FloatWindowManager;
import cn.draritro.sdk.util.DensityUtil;

/**
 * The floating logo, added to the WindowManager by FloatWindowManager. A drag moves it; a tap
 * hands it to FloatWindowManager.onLogoClick, together with the two strings it was made with.
 */
public class LogoView extends LinearLayout {
	/** Size of the logo window in pixels, known once a LogoView has been made. */
	public static int viewWidth;
	public static int viewHeight;

	private final Activity activity;
	private final String fromId;
	private final String gameId;
	private final int touchSlop;
	private WindowManager.LayoutParams windowParams;

	private float downX;
	private float downY;
	private int startX;
	private int startY;
	private boolean dragging;

	public LogoView(Activity activity, String fromId, String gameId) {
		super(activity);
		this.activity = activity;
		this.fromId = fromId;
		this.gameId = gameId;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

		// FloatWindowManager.onLogoClick switches it to kkk_suspend_p while the menu is open.
		setBackgroundResource(activity.getResources().getIdentifier("kkk_suspend_n", "drawable",
				activity.getPackageName()));

		// The logo is square, e.g. 48 dp at density 2.0 gives 96 px on each side.
		viewWidth = DensityUtil.dpToPx(activity, 48);
		viewHeight = viewWidth;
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
			// Starts from the window's position, not the touch point, so the logo moves by the
			// finger's offset instead of jumping under the finger.
			startX = windowParams.x;
			startY = windowParams.y;
			dragging = false;
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			// Once the finger passes the slop, the flag stays set for the rest of the gesture.
			// Moving back near the start still counts as a drag, and the UP that follows is not a
			// tap.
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
						this, fromId, gameId);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		// Returning true for every event, including DOWN, keeps the gesture's later MOVE and UP
		// events coming to this view.
		return true;
	}
}
