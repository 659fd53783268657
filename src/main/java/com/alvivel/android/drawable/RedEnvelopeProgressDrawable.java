/*
 * Draws a progress ring in the largest centred square of its bounds, first a faint full circle as
 * the track and then a round-capped arc over it. onLevelChange stores the level and invalidates,
 * and draw converts it to degrees through sweepAngle. Stroke width, alpha and colour filter are
 * always applied to both paints together.
 */
package com.alvivel.android.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 首页红包图标外圈的进度环：底圈之上从 12 点方向顺时针画出进度弧。
 * 进度取 Drawable 的 level（0..10000），调用方直接调 onLevelChange，所以 level 由这里自己记下。
 */
public class RedEnvelopeProgressDrawable extends Drawable {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int level;

	public RedEnvelopeProgressDrawable() {
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(0x33FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		// A round cap extends each end of the arc by half the stroke width past the swept angle.
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(0xFFFF4A4A);
		setStrokeWidth(4);
	}

	/**
	 * 环的宽度（像素）
	 */
	public void setStrokeWidth(int width) {
		trackPaint.setStrokeWidth(width);
		progressPaint.setStrokeWidth(width);
		invalidateSelf();
	}

	/**
	 * level 0..10000 对应 0..360 度。
	 */
	@Override
	public boolean onLevelChange(int level) {
		this.level = level;
		invalidateSelf();
		return true;
	}

	float sweepAngle() {
		return level * 360f / 10000f;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// 环画在居中的正方形里，向内缩半个线宽，线不被裁掉
		float half = progressPaint.getStrokeWidth() / 2f;
		float size = Math.min(b.width(), b.height());
		float left = b.left + (b.width() - size) / 2f;
		float top = b.top + (b.height() - size) / 2f;
		// Example: bounds 100x60 with stroke 4 give a 60-pixel square starting 20 px in from the
		// left, and an oval 56 px across between stroke centres.
		arcRect.set(left + half, top + half, left + size - half, top + size - half);
		// The full oval is drawn first so the progress arc paints over it.
		canvas.drawOval(arcRect, trackPaint);
		// Level 5000 gives a 180-degree arc from twelve o'clock ending at six o'clock.
		canvas.drawArc(arcRect, -90f, sweepAngle(), false, progressPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Track alpha scales from its 0x33 base; alpha 128 gives 128*51/255 = 25 after integer
		// division, and alpha 255 gives 0x33.
		trackPaint.setAlpha(alpha * 0x33 / 0xFF);
		progressPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		trackPaint.setColorFilter(colorFilter);
		progressPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
