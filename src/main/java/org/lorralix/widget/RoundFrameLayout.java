/*
 * Clips everything the children draw to a rounded rectangle that covers the whole view. The path
 * is rebuilt in onSizeChanged and applied in dispatchDraw, so only child drawing is clipped; the
 * layout's own background is drawn before that.
 */
package org.lorralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角 FrameLayout：子 View 只在圆角矩形内绘制。
 */
public class RoundFrameLayout extends FrameLayout {

	/** 圆角半径（dp） */
	private static final float RADIUS_DP = 6;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final float radius;

	public RoundFrameLayout(Context context) {
		this(context, null);
	}

	public RoundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 6 dp to pixels, for example 18 px at density 3.
		radius = RADIUS_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		bounds.set(0, 0, w, h);
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Save and restore keep the clip from spreading to anything drawn after the children.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
