/*
 * Supplies list rows of three kinds (time labels, left-side text and video arrays), choosing the
 * cell from each item's itemType, which must equal an SgItemType ordinal. New cells are created
 * only when no recycled view is passed, and each row is bound through ListCell.setData with this
 * adapter.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.msg.signgirl.MsgSgTextLeftCell;
import com.alvivel.android.cell.msg.signgirl.MsgSgTimeCell;
import com.alvivel.android.cell.msg.signgirl.MsgSgVideoArrayCell;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class MsgSigngirlAdapter extends RDBaseAdapter<ListStateItem> {

    /**
     * itemType stores these ordinals: TIME is 0, TEXT_LEFT is 1 and VIDEO_ARRAY is 2, and
     * getViewTypeCount returns 3 from this enum.
     */
    public enum SgItemType {
        TIME,
        TEXT_LEFT,
        VIDEO_ARRAY,
    }

    public MsgSigngirlAdapter(Context context) {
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
            // An itemType outside 0 to 2 throws on this array lookup, outside the try block.
            switch (SgItemType.values()[itemType]) {
                case TIME:
                    view = new MsgSgTimeCell(context);
                    break;
                case TEXT_LEFT:
                    view = new MsgSgTextLeftCell(context);
                    break;
                case VIDEO_ARRAY:
                    view = new MsgSgVideoArrayCell(context);
                    break;
                default:
                    break;
            }
        }
        // Binding failures are printed and swallowed, so the row is returned anyway.
        try {
            ListStateItem item = getItem(position);
            if (view instanceof ListCell) {
                ((ListCell) view).setData(item, position, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return SgItemType.values().length;
    }
}
