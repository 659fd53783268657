/*
 * Shows topics in a single-choice list in which every row is a TopicInPublishChooseCell and the
 * choice lives in each ListStateItem's selected flag. setSelected keeps at most one flag true and
 * getSelectedItem reads it back.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.TopicInPublishChooseCell;

import java.util.Iterator;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class PublishChooseTopicAdapter extends RDBaseAdapter<ListStateItem> {
	
	public PublishChooseTopicAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Returns the first item whose flag is set, or null when the list is null, empty or has
	 * nothing selected.
	 */
	public ListStateItem getSelectedItem() {
		if (getList() != null) {
			for (Iterator<ListStateItem> it = getList().iterator(); it.hasNext();) {
				ListStateItem item = it.next();
				if (item.selected) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Clears every item except exceptItem, which receives the given value; passing false, or an
	 * item not in the list, leaves nothing selected.
	 */
	public void setSelected(ListStateItem exceptItem, boolean selected) {
		for (ListStateItem item : getList()) {
			if (item != exceptItem) {
				item.selected = false;
			} else {
				item.selected = selected;
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// There is only one view type, so any recycled view is already the right cell.
		if (view == null) {
			view = new TopicInPublishChooseCell(context);
		}

		try {
			if (view instanceof ListCell) {
				ListStateItem item = getItem(position);
				((ListCell)view).setData(item, position, this);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
