/*
 * Builds the rows of a message list in which each ListStateItem's itemType holds an MMItemType
 * ordinal. getItemViewType reads that ordinal, getView maps it to the matching cell class when no
 * recycled view is supplied, and getViewTypeCount reports the number of constants, so the list
 * hands back only views of the same type. Every row is then filled by passing the item, its
 * position and this adapter to the cell's setData.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.UserCell;
import com.alvivel.android.cell.msg.MsgAssistantCell;
import com.alvivel.android.cell.msg.MsgCommentCell;
import com.alvivel.android.cell.msg.MsgMainSystemCell;
import com.alvivel.android.cell.msg.MsgNewFansCell;
import com.alvivel.android.cell.msg.MsgSubTitleCell;
import com.alvivel.android.cell.msg.MsgSystemCell;
import com.alvivel.android.cell.msg.MsgUpvoteCell;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class MsgMainAdapter extends RDBaseAdapter<ListStateItem> {

    /**
     * Declaration order fixes the ordinals stored in itemType, so reordering or inserting
     * constants changes which cell existing items get; for example RECOMMEND_USER is 6 and
     * RECOMMEND_USER_TITLE is 7.
     */
    public enum MMItemType {
        SYSTEM_MAIN,
        MSG_ASSISTANT,
        MSG_SYSTEM,
        MSG_NEW_FANS,
        MSG_COMMENT,
        MSG_UPVOTE,
        RECOMMEND_USER,
        RECOMMEND_USER_TITLE,
    }

    public MsgMainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ListStateItem item = getItem(position);
        // A null item falls back to 0, which is SYSTEM_MAIN.
        return item != null ? item.itemType : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView is reused unchanged and only rebound below.
        if (view == null) {
            int itemType = getItemViewType(position);
            // itemType must lie between 0 and 7; any other value makes this array lookup throw
            // before the try block is reached.
            switch (MMItemType.values()[itemType]) {
                case SYSTEM_MAIN:
                    view = new MsgMainSystemCell(context);
                    break;
                case MSG_ASSISTANT:
                    view = new MsgAssistantCell(context);
                    break;
                case MSG_SYSTEM:
                    view = new MsgSystemCell(context);
                    break;
                case MSG_NEW_FANS:
                    view = new MsgNewFansCell(context);
                    break;
                case MSG_COMMENT:
                    view = new MsgCommentCell(context);
                    break;
                case MSG_UPVOTE:
                    view = new MsgUpvoteCell(context);
                    break;
                case RECOMMEND_USER_TITLE:
                    view = new MsgSubTitleCell(context);
                    break;
                case RECOMMEND_USER:
                    view = new UserCell(context);
                    break;
            }
        }
        // Exceptions from setData are printed and swallowed, so the row is still returned,
        // possibly with data from an earlier binding.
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
        return MMItemType.values().length;
    }
}
