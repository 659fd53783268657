/*
 * Measures a GridView at the full height of all its rows so it can sit in a scrolling parent
 * without scrolling itself.
 */
package org.lorralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度为全部行的高度，用于嵌在 ScrollView 或对话框等可滚动容器里。
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加极大值让 GridView 量出所有行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the remaining 30; the parent's height spec is discarded entirely.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
