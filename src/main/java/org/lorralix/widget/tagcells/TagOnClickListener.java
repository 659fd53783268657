package org.lorralix.widget.tagcells;

import android.widget.TextView;

/**
 * TagCells 标签点击回调
 */
public interface TagOnClickListener {

	/**
	 * @param tag      被点击的标签
	 * @param view     标签的 View
	 * @param position 标签在列表里的位置
	 */
	void onTagClick(TagObj tag, TextView view, int position);
}
