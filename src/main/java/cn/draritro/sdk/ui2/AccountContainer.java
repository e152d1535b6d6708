/*
 * Stacks two rows under the title bar built by AccountHeader: a row showing the current user name,
 * then an AccountView holding the tabbed pages. Every click it receives goes to one listener set
 * through setButtonClickListener, including clicks on the panel's menu items and on the inherited
 * back and close buttons, so that listener must be set before the view can be tapped.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.DensityUtil;

public class AccountContainer extends AccountHeader implements View.OnClickListener {
	public AccountView panel;
	private View.OnClickListener buttonClickListener;
	private Context context2;

	public AccountContainer(Context context, int currentTab) { // 容器
		super(context);
		// Assigned before createHeader runs because the override below builds its views with
		// context2; AccountHeader's constructor never calls createHeader, so this order is enough.
		this.context2 = context;
		View v = createHeader();
		this.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 加载 header
		panel = new AccountView(context, currentTab); // 内容层

		// A menu item click goes to AccountView.onClick, then to this.onClick, then to
		// buttonClickListener.
		panel.setClickListener(this);

		addView(panel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public View createHeader() {
		// One params object is shared by the icon and the text column, so the 10dp left margin set
		// below applies to both.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context2);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundResource(context2.getResources()
				.getIdentifier("kkk_bg_color", "drawable",
						context2.getPackageName()));
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView iv = new ImageView(context2);

		iv.setBackgroundResource(context2.getResources().getIdentifier(
				"kkk_person", "drawable", context2.getPackageName()));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		lp.leftMargin = DensityUtil.dpToPx(context2, 10);
		linearLayout.addView(iv, lp);

		LinearLayout hGroup = new LinearLayout(context2);
		hGroup.setOrientation(LinearLayout.VERTICAL);

		LinearLayout lNickname = new LinearLayout(context2);
		lNickname.setOrientation(LinearLayout.HORIZONTAL);

		TextView tName = new TextView(context2);
		tName.setText("  玩家：  ");
		tName.setTextSize(15);
		tName.setTextColor(Color.WHITE);

		lNickname.addView(tName);

		TextView tNickname = new TextView(context2);
		// Reads currentUser without a null check, so a current user must be set before this
		// container is built.
		tNickname.setText(KkkService.currentUser.userName);
		tNickname.setSingleLine(true);
		tNickname.setHorizontallyScrolling(true);
		tNickname.setEllipsize(TextUtils.TruncateAt.END);
		tNickname.setTextSize(15);
		tNickname.setTextColor(Color.WHITE);

		lNickname.addView(tNickname);

		LinearLayout lphone = new LinearLayout(context2);
		lphone.setOrientation(LinearLayout.HORIZONTAL);

		TextView tPhone = new TextView(context2);
		tPhone.setText("  手机： ");
		tPhone.setTextSize(15);
		tPhone.setTextColor(0xff4e4d4d);
		lphone.addView(tPhone);
		// INVISIBLE rather than GONE, so the empty second row keeps its height.
		tPhone.setVisibility(View.INVISIBLE);

		hGroup.addView(lNickname);
		hGroup.addView(lphone);

		linearLayout.addView(hGroup, lp);

		return linearLayout;
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		this.buttonClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// No null check here. The back and close buttons from AccountHeader also land here,
		// because this override replaces the header's null-checked onClick.
		this.buttonClickListener.onClick(v);
	}

}
