/*
 * ViewHolder base for BaseRecyclerAdapter, which calls bindData with the item at the bound
 * position, or null if that position is out of range.
 */
package org.lorralix.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRecyclerAdapter 使用的 ViewHolder：每次绑定时收到该位置的数据和所属适配器。
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * 把数据显示到 itemView 上。
	 *
	 * @param data    该位置的数据
	 * @param adapter 所属适配器
	 */
	public abstract void bindData(Object data, BaseRecyclerAdapter adapter);
}
