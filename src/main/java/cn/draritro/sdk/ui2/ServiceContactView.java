/*
 * Builds a scrolling page under the AccountHeader bar: a title, then one text row for each
 * ConnectionInfo in KkkService.gameConfig.connectionList. The list is read once, in the
 * constructor, so a later change to the config shows only in a new view. setButtonClickListener
 * hands one listener to the header's buttons.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.entry.ConnectionInfo;
import cn.draritro.sdk.util.DensityUtil;

/**
 * "Contact us" page: the platform's contacts from the game config under the account title bar.
 * Back has id 20 and tag 9, close id 21 and tag 21, so both the account centre (by id) and the
 * charge screen (by tag) can handle them.
 */
public class ServiceContactView extends AccountHeader {

	public ServiceContactView(Context context) {
		super(context);
		setBackVisible(true);
		backButton.setId(20);

		ScrollView scrollView = new ScrollView(context);
		addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dpToPx(context, 15);
		content.setPadding(padding, padding, padding, padding);
		// The inner layout wraps its height, so the ScrollView can scroll once the rows are taller
		// than the screen.
		scrollView.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView title = new TextView(context);
		title.setText("联系我们");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		content.addView(title);

		// Title and number joined as ConnectionPanel does, e.g. "客服电话：" + "400-000-0000".
		if (KkkService.gameConfig != null && KkkService.gameConfig.connectionList != null) {
			for (int i = 0; i < KkkService.gameConfig.connectionList.size(); i++) {
				ConnectionInfo contact = (ConnectionInfo) KkkService.gameConfig.connectionList.get(i);
				TextView row = new TextView(context);
				// The two fields are appended as they are, so a null title or num appends the text
				// "null".
				row.setText(new StringBuffer().append(contact.title).append(contact.num).toString());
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
		setClickListener(listener);
	}
}
