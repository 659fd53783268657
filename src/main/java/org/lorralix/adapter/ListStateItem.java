/*
 * Mutable wrapper of one row's data with per-row flags, all public and set directly by adapters
 * and lists.
 */
package org.lorralix.adapter;

/**
 * 列表的一行：数据加上行类型和行状态。
 *
 * @param <T> 数据类型
 */
public class ListStateItem<T> {

	/** 行数据 */
	public T data;
	/** 行类型，适配器据此选择行视图 */
	public int itemType;
	/** 行 id（同一类型的几行靠它区分） */
	public int id;
	/** 是否选中 */
	public boolean selected;
	/** 行状态（由各列表约定，例如以秒计的时间、是否有箭头） */
	public int state;
	/** 附加数据 */
	public Object extra;
	/** 是否隐藏作者信息 */
	public boolean hideAuthor;

	/**
	 * itemType stays 0 here.
	 */
	public ListStateItem(T data) {
		this.data = data;
	}

	public ListStateItem(T data, int itemType) {
		this.data = data;
		this.itemType = itemType;
	}
}
