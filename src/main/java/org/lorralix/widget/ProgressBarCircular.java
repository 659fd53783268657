/*
 * Draws an indeterminate spinner without an animator: every onDraw derives the arc's start and
 * length from the uptime clock, so the motion depends only on time, and a visible view requests
 * its next frame at the end of each draw. The stroke is 3dp with round caps and the default size
 * is 32dp.
 */
package org.lorralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.alvivel.android.R;

/**
 * 无限旋转的圆形进度条：一段圆弧绕圆心转动，同时在短弧和长弧之间伸缩。可见时一直重绘。
 */
public class ProgressBarCircular extends View {

	/** 转一圈的时间（毫秒） */
	private static final long ROTATION_PERIOD = 1200;
	/** 弧长伸缩一个来回的时间（毫秒） */
	private static final long SWEEP_PERIOD = 1600;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressBarCircular(Context context) {
		this(context, null);
	}

	public ProgressBarCircular(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// At density 2 the stroke is 6 pixels.
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(R.color.widget_progress_arc));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (32 * getResources().getDisplayMetrics().density);
		// resolveSize keeps 32dp unless the parent's spec is exact, or caps it at an AT_MOST
		// limit.
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the stroke is inset on each side so the stroke stays inside the square. A 100 by 60
		// view with a 6-pixel stroke gives size 60 and an oval from (23,3) to (77,57), centred
		// horizontally.
		float inset = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

		long now = SystemClock.uptimeMillis();
		// At uptime 4500, 4500 % 1200 = 900, so the arc starts at 360 * 900 / 1200 = 270 degrees.
		float start = 360f * (now % ROTATION_PERIOD) / ROTATION_PERIOD;
		// 弧长在 30° 和 270° 之间按余弦往返
		double phase = 2 * Math.PI * (now % SWEEP_PERIOD) / SWEEP_PERIOD;
		// At phase 0 the sweep is 150 - 120 = 30 degrees; at half the period, cos is -1 and the
		// sweep is 150 + 120 = 270 degrees.
		float sweep = 150f - 120f * (float) Math.cos(phase);
		canvas.drawArc(oval, start, sweep, false, paint);

		// Only this view's own visibility is checked; when it is not VISIBLE no further frame is
		// requested, so the loop stops until something invalidates the view again.
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
