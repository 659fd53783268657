/*
 * Derives each item's offsets from its adapter position alone. position / spanCount gives the line
 * along the scroll direction, and position % spanCount gives the slot across it. Edge slots and
 * lines get the outer margins.
 */
package org.lorralix.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格（或单行/单列）RecyclerView 的间距：外边距加上行列之间的间隔。
 * <p>
 * orientation 为 1（VERTICAL）时 spanCount 是列数，上下滚动；为 0（HORIZONTAL）时 spanCount 是行数，左右滚动。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int orientation;
	private final int left;
	private final int horizontalSpacing;
	private final int right;
	private final int verticalSpacing;
	private final int bottom;
	private final int top;

	/**
	 * @param spanCount         列数（竖直）或行数（水平）
	 * @param orientation       0 水平，1 竖直
	 * @param left              最左边的外边距
	 * @param horizontalSpacing 两列之间的间隔
	 * @param right             最右边的外边距
	 * @param verticalSpacing   两行之间的间隔
	 * @param bottom            最下边的外边距
	 * @param top               最上边的外边距
	 */
	public GridSpacingItemDecoration(int spanCount, int orientation, int left, int horizontalSpacing, int right,
			int verticalSpacing, int bottom, int top) {
		// A span count below 1 becomes 1, so the divisions below never divide by zero.
		this.spanCount = Math.max(1, spanCount);
		this.orientation = orientation;
		this.left = left;
		this.horizontalSpacing = horizontalSpacing;
		this.right = right;
		this.verticalSpacing = verticalSpacing;
		this.bottom = bottom;
		this.top = top;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Views that report no adapter position get no offsets from this decoration.
		if (position < 0) {
			return;
		}
		int count = state.getItemCount();
		// Ceiling division: 7 items over 3 spans give 3 lines, and the last line holds one item.
		int lines = (count + spanCount - 1) / spanCount;
		// 滚动方向上的序号和横跨方向上的序号
		int line = position / spanCount;
		int span = position % spanCount;
		if (orientation == RecyclerView.VERTICAL) {
			// The gap across the scroll direction is split so neighbours add up to it. With a
			// spacing of 9, a slot's right side gets 5 and the next slot's left side gets 4.
			outRect.left = span == 0 ? left : horizontalSpacing / 2;
			outRect.right = span == spanCount - 1 ? right : horizontalSpacing - horizontalSpacing / 2;
			// Along the scroll direction the whole gap sits before every line after the first, and
			// only the last line gets a trailing margin.
			outRect.top = line == 0 ? top : verticalSpacing;
			outRect.bottom = line == lines - 1 ? bottom : 0;
		} else {
			outRect.left = line == 0 ? left : horizontalSpacing;
			outRect.right = line == lines - 1 ? right : 0;
			outRect.top = span == 0 ? top : verticalSpacing / 2;
			outRect.bottom = span == spanCount - 1 ? bottom : verticalSpacing - verticalSpacing / 2;
		}
	}
}
