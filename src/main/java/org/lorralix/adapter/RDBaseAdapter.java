/*
 * Keeps one ArrayList as the only backing store. Every getter returns that same list, and every
 * setter or remover edits it in place, so none of them refreshes the list view. The many alias
 * methods all funnel into clear, addAll, add and remove.
 */
package org.lorralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import org.lorralix.view.manager.BaseView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 列表适配器基类：持有一份数据列表，子类只写 getView。
 * 改动数据后由调用方调用 notifyDataSetChanged / notifyDataSetInvalidated。
 *
 * @param <T> 行数据类型
 */
public abstract class RDBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	/** 使用本适配器的页面，行视图可以通过它回调页面 */
	public BaseView ownerView;

	/**
	 * Final, so a reference taken from getList stays valid for the adapter's whole life.
	 */
	private final ArrayList<T> list = new ArrayList<T>();

	public RDBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 越界时返回 null
	 */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes when rows are inserted or removed
		// ahead of it.
		return position;
	}

	/**
	 * 数据列表本身（不是副本）
	 */
	public ArrayList<T> getList() {
		return list;
	}

	/** {@link #getList()} */
	public ArrayList<T> getData() {
		return list;
	}

	/** {@link #getList()} */
	public ArrayList<T> getItems() {
		return list;
	}

	/**
	 * 用新数据替换全部数据
	 */
	public void setData(Collection<? extends T> items) {
		// Because the list is cleared first, setData(null) leaves it empty.
		list.clear();
		addItems(items);
	}

	public void addItem(T item) {
		list.add(item);
	}

	/**
	 * 追加数据，null 忽略
	 */
	public void addItems(Collection<? extends T> items) {
		if (items != null) {
			list.addAll(items);
		}
	}

	/** {@link #addItems(Collection)} */
	public void addData(Collection<? extends T> items) {
		addItems(items);
	}

	/** {@link #addItems(Collection)} */
	public void addAll(Collection<? extends T> items) {
		addItems(items);
	}

	public void clear() {
		list.clear();
	}

	/** {@link #clear()} */
	public void clearItems() {
		clear();
	}

	/** {@link #clear()} */
	public void clearData() {
		clear();
	}

	/**
	 * 删除一行数据，返回是否删除了
	 */
	public boolean remove(T item) {
		// Matches by equals and removes only the first equal element.
		return list.remove(item);
	}

	/** {@link #remove(Object)} */
	public boolean removeItem(T item) {
		return remove(item);
	}
}
