/*
 * Draws a smoothed line chart of labelled values with a gradient fill, axes, optional grid lines,
 * axis labels and a title. setData finds the value range, builds evenly spaced Y axis values and
 * labels, and widens paddingLeft to fit the widest label; onMeasure stores the view size that
 * onDraw then uses for the plot rectangle. onDraw places one X slot per point and ySegmentCount Y
 * rows in that rectangle, then draws curve, grid, labels and title in that order. All four steps
 * share one Paint, so each sets the color, style and sizes it uses and clears any shader it sets.
 */
package com.alvivel.android.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.util.StringUtil;

public class MtnCurveChartView extends View {
	/** Axis color */
	public int axisColor = 0xff333333;

	/** Axis label color */
	public int labelColor = 0xff666666;

	public int lineColor = 0xff8b0ec7;
	public int fillColor = 0x338b0ec7;

	/**
	 * Two-stop vertical gradients, top color first, used by drawCurve for the stroke and for the
	 * area under it; each array needs at least two entries.
	 */
	public int[] lineGradientColors = { 0xff8b0ec7, 0xff530695 };
	public int[] fillGradientColors = { 0x338b0ec7, 0x33530695 };

	/**
	 * Sizes from here on are given in dp and turned into pixels in place by scaleDimensionsToPx,
	 * once per constructor.
	 */
	public int lineWidth = 1;

	public int labelTextSize = 10;

	public int curveStrokeWidth = 2;

	/**
	 * Replaced by setData with the widest Y label's pixel width plus one label height.
	 */
	public int paddingLeft = 30;

	/**
	 * Scaled by a further 1.5 after dp conversion to leave room for the X labels drawn under the
	 * axis.
	 */
	public int paddingBottom = 10;

	public int paddingTop = 4;

	/**
	 * Number of Y rows and Y labels; setData divides by this count minus one, and drawLabels pairs
	 * labels with rows by index, so it should be at least 2 and stay unchanged between setData and
	 * a draw.
	 */
	public int ySegmentCount = 5;

	public boolean showHorizontalGrid = false;

	public boolean showVerticalGrid = false;

	/** Extend the curve to the left axis and the right edge */
	boolean closeCurveToEdges = true;

	public boolean fillEnabled = true;

	/**
	 * Scales how far the Bezier control points reach: 1.0 puts both at the horizontal midpoint
	 * between neighbors, and 0 gives straight segments.
	 */
	public float curveTension = 1.0f;

	/** Graphic Title */
	public String title = "MTN收益";

	/** Title font size */
	public int titleTextSize = 10;

	/** Title color */
	public int titleColor = 0xffdddddd;

	/**
	 * Range found by setData; both searches start at 0, so minValue is never above 0 and maxValue
	 * never below 0.
	 */
	float maxValue = 0;
	float minValue = 0;

	/**
	 * Float.MIN_VALUE is the smallest positive float, so only a positive bound set through
	 * setMinimumMaxValue takes effect.
	 */
	private float minimumMax = Float.MIN_VALUE;

	public MtnCurveChartView(Context context) {
		super(context);
		initSampleData();
	}

	public MtnCurveChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSampleData();
	}

	public MtnCurveChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSampleData();
	}

	/**
	 * One axis value and formatted label per Y row, with index 0 being the lowest row.
	 */
	List<Float> axisValues;
	List<String> axisLabels;

	Paint paint;

	List<ChartPoint> points;

	/**
	 * Measured size from onMeasure; the plot rectangle's right edge and bottom are derived from
	 * these.
	 */
	int viewWidth, viewHeight;

	/**
	 * Splits the width into one slot per point and centers each point in its slot on the bottom
	 * edge; e.g. width 700 with 7 points gives 100-wide slots and x at left+50, left+150 and so on
	 * up to left+650.
	 */
	private ArrayList<PointF> computeXPositions(RectF rect) {
		float interval = (rect.right - rect.left) / points.size();
		ArrayList<PointF> xList = new ArrayList<PointF>();
		for (int i = 0; i < points.size(); i++) {
			float x = (i + 0.5f) * interval;
			xList.add(new PointF(x + rect.left, rect.bottom));
		}
		return xList;
	}

	/**
	 * Draw the title to the upper left corner
	 * 
	 * @param canvas
	 * @param rect
	 */
	private void drawTitle(Canvas canvas, RectF rect) {
		paint.setTextSize(titleTextSize);
		paint.setColor(titleColor);
		paint.setStyle(Style.FILL);

		// The baseline sits 0.8 of the text size below the top so the glyphs stay inside the rect;
		// the left inset uses integer division of titleTextSize.
		float bx = rect.left + (titleTextSize / 2);
		float by = rect.top + titleTextSize * 0.8f;
		canvas.drawText(title, bx, by, paint);
	}

	/**
	 * Centers ySegmentCount rows in equal bands counted up from the bottom, so index 0 is the
	 * lowest; e.g. height 100 with 5 rows gives y at bottom-10, -30, -50, -70 and -90, all on the
	 * left edge.
	 */
	private ArrayList<PointF> computeYPositions(RectF rect) {
		float interval = (rect.bottom - rect.top) / ySegmentCount;
		ArrayList<PointF> yList = new ArrayList<PointF>();
		for (int i = 0; i < ySegmentCount; i++) {
			float y = (i + 0.5f) * interval;
			yList.add(new PointF(rect.left, rect.bottom - y));
		}
		return yList;
	}

	/** Draw axes */
	private void drawGrid(Canvas canvas, RectF rect, ArrayList<PointF> xPositions, ArrayList<PointF> yPositions) {
		paint.setColor(axisColor);
		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Style.STROKE);

		PointF xLeft = new PointF(rect.left, rect.bottom);
		PointF yTop = new PointF(rect.left, rect.top);
		PointF xRight = new PointF(rect.right, rect.bottom);

		canvas.drawLine(xLeft.x, xLeft.y, yTop.x, yTop.y, paint);
		canvas.drawLine(xLeft.x, xLeft.y, xRight.x, xRight.y, paint);

		// Grid lines are drawn at half opacity; the reset after them restores full alpha for later
		// drawing.
		paint.setAlpha(0x7f);
		if (showHorizontalGrid) {
			for (PointF point : yPositions) {
				canvas.drawLine(xLeft.x, point.y, rect.right, point.y, paint);
			}
		}

		if (showVerticalGrid) {
			for (PointF point : xPositions) {
				canvas.drawLine(point.x, xLeft.y, point.x, rect.top, paint);
			}
		}
		paint.setAlpha(255);
	}

	private void drawLabels(Canvas canvas, RectF rect, ArrayList<PointF> xPositions, ArrayList<PointF> yPositions) {
		paint.setColor(labelColor);
		paint.setTextSize(labelTextSize);
		paint.setStyle(Style.FILL);
		/**
		 * draw X axis labels
		 */
		for (int i = 0; i < points.size(); i++) {
			ChartPoint p = points.get(i);
			float tw = paint.measureText(p.label);
			PointF point = xPositions.get(i);
			// Centers each X label under its point, one label height below the axis.
			float tx = point.x - tw / 2;
			float ty = point.y + labelTextSize;
			canvas.drawText(p.label, tx, ty, paint);
		}
		/**
		 * draw Y axis labels
		 */
		for (int i = 0; i < axisLabels.size(); i++) {
			String s = axisLabels.get(i);
			float tw = paint.measureText(s);
			PointF point = yPositions.get(i);
			// Right-aligns the label a fifth of a label height left of the axis and lowers the
			// baseline by about 0.35 of the text size to center it on the row.
			float tx = point.x - tw - labelTextSize * 0.2f;
			float ty = point.y + labelTextSize / 2 - labelTextSize * 0.15f;
			canvas.drawText(s, tx, ty, paint);
		}
	}

	/**
	 * The result is truncated to whole pixels.
	 */
	public int dpToPx(float dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * Called from every constructor: the Paint and pixel sizes must exist before setData, which
	 * measures labels with that Paint; seven fixed points are then shown.
	 */
	public void initSampleData() {
		initPaint();
		scaleDimensionsToPx();

		ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
		points.add(new ChartPoint("09-01", 7));
		points.add(new ChartPoint("09-02", 3));
		points.add(new ChartPoint("09-03", 5));
		points.add(new ChartPoint("09-04", 3));
		points.add(new ChartPoint("09-05", 8));
		points.add(new ChartPoint("09-06", 2));
		points.add(new ChartPoint("09-07", 7));

		setData(points);
	}

	/**
	 * 
	 * @param minValue
	 *            lower bound for the chart's maximum value; only used when it
	 *            is greater than Float.MIN_VALUE
	 */
	public void setMinimumMaxValue(final float minValue) {
		this.minimumMax = minValue;
	}

	/**
	 * Maps minValue to the lowest Y row (index 0) and maxValue to the highest, matching the Y
	 * labels built in setData. For example, rows at bottom-10 and bottom-90 give a yHeight of 80,
	 * so a value halfway between min and max lands at bottom-50.
	 */
	public void drawCurve(Canvas canvas, RectF rect, ArrayList<PointF> xPositions, ArrayList<PointF> yPositions) {
		// topX and topY hold row 0, which is the lowest row; values are measured upward from it.
		float topX = yPositions.get(0).x;
		float topY = yPositions.get(0).y;
		float yHeight = Math.abs(yPositions.get(yPositions.size() - 1).y - yPositions.get(0).y);
		float yInterval = yHeight / (ySegmentCount);
		// With every value equal the range is 0, and the curve lies on the lowest row.
		float valueInterval = maxValue > minValue ? maxValue - minValue : 1;
		PointF firstPoint = null;
		PointF lastPoint = null;
		Path path = new Path();
		for (int i = 0; i < xPositions.size(); i++) {
			PointF startPoint = xPositions.get(i);
			ChartPoint point = points.get(i);
			// With min 0, max 8 and yHeight 80, a value of 2 sits 20 pixels above row 0.
			float startY = topY - (point.value - minValue) * yHeight / valueInterval;
			if (i != xPositions.size() - 1) {
				PointF endPoint = xPositions.get(i + 1);
				float endY = topY - (points.get(i + 1).value - minValue) * yHeight / valueInterval;

				// Control points share the y of their own endpoint, giving flat tangents at every
				// point and a smooth S shape between neighbors.
				PointF p1 = new PointF(startPoint.x + (endPoint.x - startPoint.x) * 0.5f * curveTension, startY);
				PointF p2 = new PointF(endPoint.x - (endPoint.x - startPoint.x) * 0.5f * curveTension, endY);

				if (i == 0) {
					firstPoint = new PointF(startPoint.x, startY);
					// Starting at the left axis with a flat line lets the curve and its fill reach
					// the axis too.
					if (true == closeCurveToEdges) {
						firstPoint = new PointF(topX, startY);
						path.moveTo(topX, startY);
						path.lineTo(startPoint.x, startY);
					} else {
						path.moveTo(startPoint.x, startY);
					}
				}
				path.cubicTo(p1.x, p1.y, p2.x, p2.y, endPoint.x, endY);
			} else {
				// A single point starts the path here.
				if (i == 0) {
					firstPoint = new PointF(startPoint.x, startY);
					path.moveTo(startPoint.x, startY);
				}
				lastPoint = new PointF(startPoint.x, startY);
				// Ends with a flat curve to the right edge at the last value's height, so the fill
				// reaches that edge.
				if (true == closeCurveToEdges) {
					float rightX = rect.right;
					float rightY = topY - (point.value - minValue) * yHeight / valueInterval;
					PointF p1 = new PointF(startPoint.x + (rightX - startPoint.x) * 0.5f * curveTension, startY);
					PointF p2 = new PointF(rightX - (rightX - startPoint.x) * 0.5f * curveTension, rightY);
					path.cubicTo(p1.x, p1.y, p2.x, p2.y, rightX, rightY);
					lastPoint = new PointF(rightX, rightY);
				}
			}
		}
		PointF startPoint = new PointF(rect.left, rect.top);
		PointF endPoint = new PointF(rect.left, rect.bottom);
		// The fill path follows the curve, drops to the bottom edge under the last and first
		// points, and closes.
		if (fillEnabled) {
			Path fillPath = new Path(path);
			fillPath.lineTo(lastPoint.x, rect.bottom);
			fillPath.lineTo(firstPoint.x, rect.bottom);
			fillPath.close();
			// Opaque white keeps the gradient's own alpha unchanged, because the Paint's alpha
			// scales what the shader draws.
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);

			// The gradient runs vertically from the plot top to the axis; the stroke below uses
			// the same span.
			Shader shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
					fillGradientColors[0], fillGradientColors[1], Shader.TileMode.CLAMP);
			paint.setShader(shader);
			canvas.drawPath(fillPath, paint);
			// Cleared so the grid and text drawn later use flat colors.
			paint.setShader(null);
		}
		paint.setColor(lineColor);
		paint.setStrokeWidth(curveStrokeWidth);
		paint.setStyle(Style.STROKE);
		Shader shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, lineGradientColors[0],
				lineGradientColors[1], Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.drawPath(path, paint);
		paint.setShader(null);
	}

	public void setData(List<ChartPoint> points) {
		this.points = points;
		if (points != null && points.size() > 0) {
			// Both bounds start at 0, so the range always includes 0; e.g. the sample values 7, 3,
			// 5, 3, 8, 2, 7 give max 8 and min 0.
			float max = 0;
			if (minimumMax > Float.MIN_VALUE) {
				max = minimumMax;
			}
			float min = 0;
			for (ChartPoint point : points) {
				max = Math.max(max, point.value);
				min = Math.min(min, point.value);
			}
			maxValue = max;
			minValue = min;

			/** Axis Y Value Division */
			float interval = (maxValue - minValue) / (ySegmentCount - 1);

			axisValues = new ArrayList<Float>();
			axisLabels = new ArrayList<String>();
			float labelWidth = 0;
			String widestLabel = "";
			for (int i = 0; i < ySegmentCount; i++) {
				float value = minValue + i * interval;
				axisValues.add(value);
				String label = StringUtil.formatFloat(value, 1);
				axisLabels.add(label);
				// Width is judged by character count, the first of equally long labels wins, and
				// only that label is measured in pixels afterward.
				float newLabelWidth = Math.max(labelWidth, label.length());
				if (newLabelWidth != labelWidth) {
					widestLabel = label;
				}
				labelWidth = newLabelWidth;
			}

			// Uses the same text size as drawLabels so the measured width matches what is drawn.
			paint.setTextSize(labelTextSize);

			paddingLeft = (int) (paint.measureText(widestLabel) + labelTextSize);

		}
		// A redraw is requested even for null or empty data; onDraw then draws nothing.
		postInvalidate();
	}

	public void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Overwrites the dp fields with pixel values, so any extra call would scale them a second
	 * time.
	 */
	public void scaleDimensionsToPx() {
		lineWidth = dpToPx(lineWidth, getContext());
		labelTextSize = dpToPx(labelTextSize, getContext());
		curveStrokeWidth = dpToPx(curveStrokeWidth, getContext());
		paddingLeft = dpToPx(paddingLeft, getContext());
		paddingBottom = (int) (dpToPx(paddingBottom, getContext()) * 1.5f);
		paddingTop = dpToPx(paddingTop, getContext());
		titleTextSize = dpToPx(titleTextSize, getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn for a chart set to no points.
		if (points == null || points.isEmpty()) {
			return;
		}
		// The plot spans from paddingLeft to the full measured width, and from paddingTop down to
		// just above the bottom padding.
		RectF rect = new RectF(paddingLeft, paddingTop + 0, viewWidth, viewHeight - paddingBottom);
		ArrayList<PointF> xPositions = computeXPositions(rect);
		ArrayList<PointF> yPositions = computeYPositions(rect);

		// The curve goes first so the axes, grid and labels are drawn on top of its fill.
		drawCurve(canvas, rect, xPositions, yPositions);
		drawGrid(canvas, rect, xPositions, yPositions);
		drawLabels(canvas, rect, xPositions, yPositions);
		drawTitle(canvas, rect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stored for onDraw; the measured size itself comes from the default View measurement.
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
	}
}
