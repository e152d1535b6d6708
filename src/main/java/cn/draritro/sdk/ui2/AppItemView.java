/*
 * Builds one list row in code: an icon on the left, a weighted column holding title, subtitle and
 * a ProgressView, and a text action view on the right. initViews runs once from the constructor
 * and creates every child, so the setters below only push data into views that already exist.
 * Resources are looked up by name through getIdentifier, which yields 0 when a name is missing.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.util.DensityUtil;

public class AppItemView extends LinearLayout {

	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	ProgressView progressView;
	/**
	 * Public so callers can set the action's text, background and click handler directly;
	 * initViews gives it only color, padding, text size and a right margin.
	 */
	public TextView actionView;

	/**
	 * Kept for initViews, which runs inside the constructor right after super() and needs it for
	 * every view and resource lookup.
	 */
	Context context;

	public AppItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(context.getResources().getIdentifier(
				"kkk_apps_item_bg", "drawable", context.getPackageName()));

		iconView = new ImageView(context);
		iconView.setId(35);
		android.widget.LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconViewLayoutParams.leftMargin = DensityUtil
				.dpToPx(context, 10);
		iconViewLayoutParams.rightMargin = DensityUtil
				.dpToPx(context, 5);
		iconViewLayoutParams.topMargin = DensityUtil
				.dpToPx(context, 10);
		iconViewLayoutParams.bottomMargin = DensityUtil
				.dpToPx(context, 10);
		this.addView(iconView, iconViewLayoutParams);

		LinearLayout troughs = new LinearLayout(context);
		troughs.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams troughsLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		troughsLayoutParams.rightMargin = DensityUtil.dpToPx(
				context, 5);
		troughsLayoutParams.leftMargin = DensityUtil.dpToPx(
				context, 5);
		// Weight 1 lets this column take the width left over by the icon and the action view, so a
		// long title is cut with an ellipsis instead of pushing the action off the row.
		troughsLayoutParams.weight = 1;
		this.addView(troughs, troughsLayoutParams);

		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);
		titleView.setTextSize(16);
		titleView.setTextColor(Color.BLACK);

		android.widget.LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		troughs.addView(titleView, titleViewLayoutParams);

		subtitleView = new TextView(context);
		subtitleView.setTextSize(14);
		subtitleView.setTextColor(Color.GRAY);
		subtitleView.setBackgroundDrawable(null);
		android.widget.LinearLayout.LayoutParams subtitleViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		troughs.addView(subtitleView, subtitleViewLayoutParams);
		progressView = new ProgressView(context);
		// Starts at 5 until a caller passes a real value through setProgress.
		progressView.setProgress(5);
		android.widget.LinearLayout.LayoutParams progressViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		troughs.addView(progressView, progressViewLayoutParams);

		actionView = new TextView(context);
		actionView.setTextColor(Color.WHITE);
		actionView.setPadding(DensityUtil.dpToPx(
				context, 10), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(
				context, 10), DensityUtil.dpToPx(context, 5));
		actionView.setTextSize(16);
		android.widget.LinearLayout.LayoutParams actionViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		actionViewLayoutParams.rightMargin = DensityUtil
				.dpToPx(context, 10);
		
		this.addView(actionView, actionViewLayoutParams);
	}

	public void setProgress(int p){
		progressView.setProgress(p);
	}
	public void setIconDrawable(Drawable icon) {
		// The icon is set as the background, not as the image source, so with wrap_content the
		// view takes the drawable's intrinsic size.
		iconView.setBackgroundDrawable(icon);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setSubtitle(String point, String people) {
		// Joins the two parts with two spaces; for example "4.5" and "120" show as "4.5  120". A
		// null argument is printed as the text null by string concatenation.
		subtitleView.setText(point + "  " + people);
	}

}
