/*
 * Lays out a horizontal row whose label takes only its text width and whose edit field takes all
 * the width that is left. Callers set the label's text and read the field's input through the two
 * public fields.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.util.DensityUtil;

/**
 * One input line on the input background: a label on the left and an edit field filling the rest.
 */
public class InputRow extends LinearLayout {
	public TextView label;
	public EditText editText;

	public InputRow(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(context.getResources().getIdentifier(
				"kkk_input_big_off", "drawable", context.getPackageName()));

		label = new TextView(context);
		label.setTextSize(16);
		label.setTextColor(Color.BLACK);
		label.setPadding(DensityUtil.dpToPx(context, 5), 0, 0, 0);
		addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		editText = new EditText(context);
		editText.setTextSize(16);
		editText.setSingleLine(true);
		// The row's background frames the field, so the field has none of its own.
		editText.setBackgroundDrawable(null);
		// A width of 0 with weight 1 gives the field all the space the label leaves, instead of
		// sizing the field to its own text first.
		LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		editParams.weight = 1;
		addView(editText, editParams);
	}
}
