/*
 * Builds MtnCurveChartView instances from plain values and checks three things: axis labels, that
 * edge cases draw without NaN coordinates, and where the curve lands vertically. A Canvas subclass
 * captures a copy of each path passed to drawPath, so geometry is read through Path.computeBounds.
 * Native graphics mode makes those bounds real numbers.
 */
package com.alvivel.android.view.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MtnCurveChartViewTest {

    /**
     * Every point gets the same label "d"; only the values matter to these tests.
     * setMinimumMaxValue is applied before setData.
     */
    static MtnCurveChartView chart(float minimumMax, double... values) {
        MtnCurveChartView chart = new MtnCurveChartView(RuntimeEnvironment.getApplication());
        chart.setMinimumMaxValue(minimumMax);
        List<ChartPoint> points = new ArrayList<>();
        for (double v : values) {
            points.add(new ChartPoint("d", v));
        }
        chart.setData(points);
        return chart;
    }

    @Test
    public void axisRunsFromZeroOrTheLowestValueToTheHighestOrTheMinimumMax() {
        // Values 2, 8, 5 give an axis from 0 to 8 in steps of 2. Values -2 and 6 start at the
        // lowest value, -2, and span 8 in steps of 2. With a minimum max of 10, values 1 and 3
        // still get an axis from 0 to 10 in steps of 2.5, and whole numbers print without ".0".
        assertEquals(Arrays.asList("0", "2", "4", "6", "8"), chart(0, 2, 8, 5).axisLabels);
        assertEquals(Arrays.asList("-2", "0", "2", "4", "6"), chart(0, -2, 6).axisLabels);
        assertEquals(Arrays.asList("0", "2.5", "5", "7.5", "10"), chart(10, 1, 3).axisLabels);
    }

    @Test
    public void onePointAllZeroAndNoPointsDrawWithoutFault() {
        // The three cases are a single point, all zeros (a zero range), and a two-point chart that
        // is emptied after measuring.
        for (MtnCurveChartView chart : new MtnCurveChartView[] {chart(0, 5), chart(0, 0, 0, 0), chart(0, 3, 4)}) {
            chart.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
            // Only the third chart has two points, so this picks it out to empty it.
            if (chart.points.size() == 2) {
                chart.setData(new ArrayList<>()); // cleared
            }
            List<Path> paths = new ArrayList<>();
            // A copy is kept so later changes to the drawn Path object do not alter what was
            // recorded.
            chart.onDraw(new Canvas() {
                @Override
                public void drawPath(Path path, Paint paint) {
                    paths.add(new Path(path));
                }
            });
            for (Path path : paths) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                // Only the top of each bounding box is checked for NaN.
                assertFalse(Float.isNaN(bounds.top));
            }
        }
    }

    @Test
    public void curveReachesFromTheLowestRowToTheHighest() {
        // Values 0, 8, 4 span the whole axis from 0 to 8.
        MtnCurveChartView chart = chart(0, 0, 8, 4);
        chart.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        List<Path> paths = new ArrayList<>();
        chart.onDraw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                paths.add(new Path(path));
            }
        });
        RectF curve = new RectF();
        paths.get(1).computeBounds(curve, true); // the stroke, after the fill
        float bottom = 100 - chart.paddingBottom;
        // The drawing height between the paddings is split into ySegmentCount equal rows.
        float row = (bottom - chart.paddingTop) / chart.ySegmentCount;
        // The curve must run from half a row above the bottom, for value 0, to four and a half
        // rows above it, for value 8.
        assertEquals(bottom - 4.5f * row, curve.top, 0.01f);
        assertEquals(bottom - 0.5f * row, curve.bottom, 0.01f);
    }
}
