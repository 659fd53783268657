/*
 * Draws a two-tone ring in the largest centred square of its bounds, using one paint for the
 * remaining share and a faint paint for the rest. onLevelChange stores the level and invalidates,
 * and draw converts that level to degrees through sweepAngle. setStrokeWidth, setAlpha and
 * setColorFilter always update both paints together.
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
 * MTN 页倒计时的圆环：level 是当天剩余时间的比例（10000 为满），从 12 点方向顺时针画剩余部分，
 * 已过去的部分画成浅色底圈。调用方直接调 onLevelChange，所以 level 由这里自己记下。
 */
public class MtnTimeProgressDrawable extends Drawable {

	private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint remainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int level;

	public MtnTimeProgressDrawable() {
		passedPaint.setStyle(Paint.Style.STROKE);
		passedPaint.setColor(0x4DFFFFFF);
		remainPaint.setStyle(Paint.Style.STROKE);
		remainPaint.setColor(0xFFFFC234);
		setStrokeWidth(6);
	}

	/**
	 * 设置环的宽度（像素）
	 */
	public void setStrokeWidth(int width) {
		passedPaint.setStrokeWidth(width);
		remainPaint.setStrokeWidth(width);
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
		// Linear mapping with no clamping: level 2500 gives 90 degrees and 10000 gives 360.
		return level * 360f / 10000f;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float half = remainPaint.getStrokeWidth() / 2f;
		float size = Math.min(b.width(), b.height());
		float left = b.left + (b.width() - size) / 2f;
		float top = b.top + (b.height() - size) / 2f;
		// Inset by half the stroke width so the stroke stays inside the square instead of being
		// clipped at its edges.
		arcRect.set(left + half, top + half, left + size - half, top + size - half);
		float sweep = sweepAngle();
		// The faint arc starts where the remaining arc ends and covers the rest; with sweep 90 it
		// starts at 0 degrees (three o'clock) and runs for 270.
		canvas.drawArc(arcRect, -90f + sweep, 360f - sweep, false, passedPaint);
		canvas.drawArc(arcRect, -90f, sweep, false, remainPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		// The faint paint keeps its 0x4D alpha relative to the requested one; alpha 255 restores
		// 0x4D, and alpha 128 gives 128*77/255 = 38 after integer division.
		passedPaint.setAlpha(alpha * 0x4D / 0xFF);
		remainPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		passedPaint.setColorFilter(colorFilter);
		remainPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
