/*
 * Holds one chart entry: a text label and its value narrowed to float.
 */
package com.alvivel.android.view.chart;

public class ChartPoint {
	public ChartPoint(String label, double value) {
		super();
		this.label = label;
		this.value = (float) value;
	}
	public String label;
	public float value;
}
