/*
 * Base RecyclerView adapter that keeps its own copy of the items and delegates display to
 * BaseViewHolder.bindData. Subclasses create holders, setItems plus the caller's notify refreshes
 * the list, and a single listener receives item clicks.
 */
package org.lorralix.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 列表适配器基类：持有数据列表，子类只需创建 BaseViewHolder，
 * 绑定时调用 holder.bindData(数据, 本适配器)；点击条目时回调 OnItemClickListener（位置为适配器位置）。
 *
 * @param <T> 数据类型
 * @param <H> 子类使用的 ViewHolder 类型
 */
public abstract class BaseRecyclerAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 条目点击回调 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Owned by the adapter: setItems copies the elements, so later changes to the caller's list
	 * are not seen here.
	 */
	private final ArrayList<T> items = new ArrayList<T>();
	private OnItemClickListener onItemClickListener;

	public BaseRecyclerAdapter() {
	}

	/** 替换全部数据；调用方自行 notify */
	public void setItems(List<T> list) {
		// A null list simply empties the adapter. No notify is sent, so the RecyclerView keeps
		// showing old rows until the caller sends one.
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}

	/** 清空数据并刷新 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/** 指定位置的数据，越界返回 null */
	public T getItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Every holder must extend BaseViewHolder, or the cast inside this method throws.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		((BaseViewHolder) holder).bindData(getItem(position), this);
		// The listener is replaced on every bind. The position is read at click time, so it
		// reflects moves since binding, and clicks on a holder already removed (NO_POSITION) are
		// dropped.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p = holder.getAdapterPosition();
				if (onItemClickListener != null && p != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(v, p);
				}
			}
		});
	}
}
