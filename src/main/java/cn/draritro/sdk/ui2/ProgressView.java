/*
 * Draws five dots of 10 dp with 3 dp gaps, and measures itself at exactly that size whatever the
 * parent offers. setProgress stores the count and redraws. Dots whose index is below the count are
 * orange, so 0 or less fills none and 5 or more fills all five.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.draritro.sdk.util.DensityUtil;

/**
 * Score of a game as a row of five dots: the first setProgress(n) ones filled orange, the rest grey.
 */
public class ProgressView extends View {
	private static final int COUNT = 5;

	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int dotSize;
	private final int gap;

	public ProgressView(Context context) {
		super(context);
		dotSize = DensityUtil.dpToPx(context, 10);
		gap = DensityUtil.dpToPx(context, 3);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(COUNT * dotSize + (COUNT - 1) * gap, dotSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = dotSize / 2f;
		for (int i = 0; i < COUNT; i++) {
			paint.setColor(i < progress ? 0xffff7e00 : 0xffd0d0d0);
			// Each centre is one dot plus one gap further along, e.g. at density 1 the centres are
			// at 5, 18, 31, 44 and 57 px.
			canvas.drawCircle(i * (dotSize + gap) + radius, radius, radius, paint);
		}
	}
}
