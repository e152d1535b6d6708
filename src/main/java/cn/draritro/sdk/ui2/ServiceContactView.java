package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.entry.ConnectionInfo;
import cn.draritro.sdk.util.DensityUtil;

/**
 * "Contact us" page: the platform's contacts from the game config under a title bar. Back has id
 * 20 and tag 9, close id 21 and tag 21, so both the account centre (by id) and the charge screen
 * (by tag) can handle them.
 */
public class ServiceContactView extends LinearLayout {
	private ImageView backButton;
	private ImageView closeButton;

	public ServiceContactView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xfff4f4f4);

		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundResource(context.getResources().getIdentifier(
				"kkk_top_account", "drawable", context.getPackageName()));
		addView(titleBar, LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));

		backButton = new ImageView(context);
		backButton.setId(20);
		backButton.setTag(9);
		backButton.setImageResource(context.getResources().getIdentifier(
				"kkk_back", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 35));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(backButton, backParams);

		TextView title = new TextView(context);
		title.setText("联系我们");
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title, titleParams);

		closeButton = new ImageView(context);
		closeButton.setId(21);
		closeButton.setTag(21);
		closeButton.setImageResource(context.getResources().getIdentifier(
				"kkk_back_game", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 35));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(closeButton, closeParams);

		ScrollView scrollView = new ScrollView(context);
		addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dpToPx(context, 15);
		content.setPadding(padding, padding, padding, padding);
		scrollView.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Title and number joined as ConnectionPanel does, e.g. "客服电话：" + "400-000-0000".
		if (KkkService.gameConfig != null && KkkService.gameConfig.connectionList != null) {
			for (int i = 0; i < KkkService.gameConfig.connectionList.size(); i++) {
				ConnectionInfo ci = (ConnectionInfo) KkkService.gameConfig.connectionList.get(i);
				TextView row = new TextView(context);
				row.setText(new StringBuffer().append(ci.title).append(ci.num).toString());
				row.setTextSize(16);
				row.setTextColor(0xff4e4d4d);
				LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = DensityUtil.dpToPx(context, 10);
				content.addView(row, rowParams);
			}
		}
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
	}
}
