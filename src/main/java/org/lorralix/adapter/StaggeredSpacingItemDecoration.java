/*
 * Reads each view's span from its StaggeredGridLayoutManager layout params rather than from its
 * position, because staggered items do not fill spans in position order.
 */
package org.lorralix.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 竖直瀑布流的间距：列之间和行之间都是 spacing，最左、最右列另有外边距。通栏项（头部等）不加间距。
 */
public class StaggeredSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;
	private final int leftEdge;
	private final int rightEdge;

	public StaggeredSpacingItemDecoration(int spanCount, int spacing, int leftEdge, int rightEdge) {
		this.spanCount = Math.max(1, spanCount);
		this.spacing = spacing;
		this.leftEdge = leftEdge;
		this.rightEdge = rightEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Views laid out by any other layout manager get no offsets.
		if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
			return;
		}
		StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
		if (lp.isFullSpan()) {
			return;
		}
		int span = lp.getSpanIndex();
		// Same split as the grid decoration: spacing 9 gives an inner slot 4 on its left and 5 on
		// its right.
		outRect.left = span == 0 ? leftEdge : spacing / 2;
		outRect.right = span == spanCount - 1 ? rightEdge : spacing - spacing / 2;
		// Every non-full-span item, the first row included, gets spacing above it; no bottom
		// offset is ever set.
		outRect.top = spacing;
	}
}
