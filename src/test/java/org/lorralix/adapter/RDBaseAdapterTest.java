/*
 * Tests RDBaseAdapter's list operations through a minimal subclass. Its getView reuses convertView
 * or makes a new Cell, then passes the item to ListCell.setData, which reaches the Cell's
 * bindData. The test checks the count, a view type taken from itemType, null for an index past the
 * end, and the add, remove, set and clear paths.
 */
package org.lorralix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * RDBaseAdapter 持有 ListStateItem 列表，行视图经 ListCell 的 setData → bindData 拿到行数据。
 */
@RunWith(RobolectricTestRunner.class)
public class RDBaseAdapterTest {

	/**
	 * Records what bindData received. The position stays -1 until a bind happens.
	 */
	static class Cell extends View implements ListCell {
		Object bound;
		int position = -1;

		Cell(Context context) {
			super(context);
		}

		@Override
		public void bindData(Object data, int position, BaseAdapter adapter) {
			this.bound = data;
			this.position = position;
		}
	}

	static class Adapter extends RDBaseAdapter<ListStateItem> {
		Adapter(Context context) {
			super(context);
		}

		/**
		 * The view type comes from the item's itemType. ListStateItem("a", 1) gives 1, and since
		 * getViewTypeCount is 2, the types must stay 0 or 1.
		 */
		@Override
		public int getItemViewType(int position) {
			return getItem(position).itemType;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView != null ? convertView : new Cell(context);
			((ListCell) cell).setData(getItem(position), position, this);
			return cell;
		}
	}

	@Test
	public void holdsItemsAndBindsThemToCells() {
		Adapter adapter = new Adapter(RuntimeEnvironment.getApplication());
		ListStateItem a = new ListStateItem<String>("a", 1);
		ListStateItem b = new ListStateItem<String>("b");
		adapter.addItems(Arrays.asList(a, b));
		// addItems(null) is ignored, so the count stays at 2.
		adapter.addItems(null);
		assertEquals(2, adapter.getCount());
		assertEquals(1, adapter.getItemViewType(0));
		// An index past the end returns null instead of throwing.
		assertNull(adapter.getItem(2));

		// A null convertView makes a new Cell, and setData hands it item b at position 1.
		Cell cell = (Cell) adapter.getView(1, null, null);
		assertSame(b, cell.bound);
		assertEquals(1, cell.position);

		adapter.remove(a);
		assertSame(b, adapter.getItem(0));
		// setData replaces the list, so after removing a, the list holds a alone.
		adapter.setData(Arrays.asList(a));
		assertSame(a, adapter.getList().get(0));
		adapter.clear();
		assertEquals(0, adapter.getCount());
	}
}
