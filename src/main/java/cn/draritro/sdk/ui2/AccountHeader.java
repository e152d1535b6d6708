/*
 * Builds a vertical LinearLayout whose first child is a 45dp title bar. The bar has a back button
 * on the left and a return-to-game button on the right, and both look up their drawables by name
 * in the app's package. Taps on either button go through onClick to an optional clickListener, and
 * a subclass can override onClick to send them elsewhere. createHeader returns a separate
 * user-info row, which callers add themselves.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.DensityUtil;

/*
 * 用户帐号顶部背景
 */
public class AccountHeader extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept so createHeader can build views after construction.
	 */
	private Context context;
	public ImageView backButton;
	/**
	 * Null until setClickListener is called; taps before then are dropped.
	 */
	public View.OnClickListener clickListener; // 外部 添加

	public AccountHeader(Context context) { // 容器
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);

		this.setBackgroundColor(0xfff4f4f4);

		RelativeLayout titleBar = new RelativeLayout(context);
		addView(titleBar, LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundResource(context.getResources()
				.getIdentifier("kkk_top_account", "drawable",
						context.getPackageName()));

		backButton = new ImageView(context);
		// The back button has tag and id 9, and the close button has 21, so a listener can tell
		// them apart by either value.
		backButton.setTag(9);
		backButton.setId(9);
		backButton.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 45 - 10));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setImageResource(context.getResources().getIdentifier(
				"kkk_back", "drawable", context.getPackageName()));
		
		// Hidden until setBackVisible(true) is called; INVISIBLE keeps its slot in the bar.
		backButton.setVisibility(View.INVISIBLE);
		layoutParams.leftMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(backButton, layoutParams);

        // 返回 游戏 按钮
		ImageView closeButton = new ImageView(context);
		closeButton.setId(21);
		closeButton.setTag(21);
		closeButton.setOnClickListener(this);
		closeButton.setImageResource(context.getResources().getIdentifier(
				"kkk_back_game", "drawable", context.getPackageName()));
		// A new params object, because the first one is still held by the back button and carries
		// ALIGN_PARENT_LEFT.
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 45 - 10));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(closeButton, layoutParams);
	}

	/**
	 * Builds the user info row. It reads KkkService.currentUser.userName, so a current user must be
	 * set.
	 */
	public View createHeader() {
		// Shared by the icon and the text column.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundResource(context.getResources()
				.getIdentifier("kkk_bg_color", "drawable",
						context.getPackageName()));
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView iv = new ImageView(context);
		// Unlike the AccountContainer override, the icon is set as image content rather than as
		// background, and no left margin is applied.
		iv.setImageResource(context.getResources().getIdentifier("kkk_person",
				"drawable", context.getPackageName()));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		linearLayout.addView(iv, lp);

		LinearLayout hGroup = new LinearLayout(context);
		hGroup.setOrientation(LinearLayout.VERTICAL);

		LinearLayout lNickname = new LinearLayout(context);
		lNickname.setOrientation(LinearLayout.HORIZONTAL);

		TextView tName = new TextView(context);
		tName.setText("  玩家：  ");
		tName.setTextSize(15);
		tName.setTextColor(0xff4e4d4d);
		lNickname.addView(tName);

		TextView tNickname = new TextView(context);
		tNickname.setText(KkkService.currentUser.userName);
		tNickname.setSingleLine(true);
		tNickname.setHorizontallyScrolling(true);
		tNickname.setEllipsize(TextUtils.TruncateAt.END);
		tNickname.setTextSize(15);
		tNickname.setTextColor(0xff048cd1);
		lNickname.addView(tNickname);

		LinearLayout lphone = new LinearLayout(context);
		lphone.setOrientation(LinearLayout.HORIZONTAL);

		TextView tPhone = new TextView(context);
		tPhone.setText("  手机： ");
		tPhone.setTextSize(15);
		tPhone.setTextColor(0xff4e4d4d);
		lphone.addView(tPhone);
		// INVISIBLE keeps the second row's height in the layout.
		tPhone.setVisibility(View.INVISIBLE);

		hGroup.addView(lNickname);
		hGroup.addView(lphone);

		linearLayout.addView(hGroup, lp);

		return linearLayout;
	}

	/**
	 * Can only show the back button. Passing false leaves it as it is, and nothing here hides it
	 * again.
	 */
	void setBackVisible(boolean show) {
		if(show)
			this.backButton.setVisibility(VISIBLE);
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Null-checked, so a header with no listener ignores taps.
		if (clickListener != null)
			clickListener.onClick(v);
	}

}
