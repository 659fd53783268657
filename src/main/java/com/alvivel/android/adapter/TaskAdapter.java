/*
 * Lists tasks under group titles, picking MtnTaskCell or MtnTaskGroupTitleCell from each item's
 * itemType ordinal and binding rows through ListCell.setData with this adapter. It also keeps the
 * current user's level in userLevel, refreshed on every invalidation, so cells handed the adapter
 * can read it.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.MtnTaskCell;
import com.alvivel.android.cell.MtnTaskGroupTitleCell;
import com.alvivel.android.logic.UserMgr;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class TaskAdapter extends RDBaseAdapter<ListStateItem> {

    public enum MTItemType {
        TASK,
        TITLE,
    }

    /**
     * Stays 0 until notifyDataSetInvalidated runs or a caller assigns it.
     */
    public int userLevel;

    public TaskAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ListStateItem item = getItem(position);
        return item != null ? item.itemType : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            int itemType = getItemViewType(position);
            // itemType 0 makes a task cell and 1 makes a title; other values throw on the array
            // lookup.
            switch (MTItemType.values()[itemType]) {
                case TASK:
                    view = new MtnTaskCell(context);
                    break;
                case TITLE:
                    view = new MtnTaskGroupTitleCell(context);
                    break;
                default:
                    break;
            }
        }
        try {
            if (view instanceof ListCell) {
                ListStateItem item = getItem(position);
                ((ListCell) view).setData(item, position, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return MTItemType.values().length;
    }

    @Override
    public void notifyDataSetInvalidated() {
        // The level is read after observers are told of the invalidation, and UserMgr must have a
        // user at that point because getUser() is dereferenced directly.
        super.notifyDataSetInvalidated();
        this.userLevel = UserMgr.getInstance().getUser().level;
    }
}
