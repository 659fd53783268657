/*
 * Chains three alternative binding entry points, so a row view overrides whichever name it uses;
 * overriding none makes binding a no-op.
 */
package org.lorralix.adapter;

import android.widget.BaseAdapter;

/**
 * 列表行视图：适配器在 getView 里调用 setData 把行数据交给它。
 * setData 依次交给 bindData → bind，行视图实现其中任一写法即可。
 */
public interface ListCell {

	/**
	 * @param data     行数据（通常是 ListStateItem）
	 * @param position 行位置
	 * @param adapter  所在的适配器
	 */
	default void setData(Object data, int position, BaseAdapter adapter) {
		bindData(data, position, adapter);
	}

	/** 同 setData */
	default void bindData(Object data, int position, BaseAdapter adapter) {
		// Overriding bindData ends the chain there, so bind is then not reached by default.
		bind(data, position, adapter);
	}

	/** 同 setData */
	default void bind(Object data, int position, BaseAdapter adapter) {
	}
}
