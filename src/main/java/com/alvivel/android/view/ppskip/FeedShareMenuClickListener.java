/*
 * Acts on taps in the share dialog's item list. It looks up the tapped item in the same list the
 * dialog shows. By the item's type, it copies the share link, just closes, opens a report dialog
 * or sends a delete request whose FeedDeleteResponse uses this listener to reach the owner view.
 */
package com.alvivel.android.view.ppskip;

import android.view.View;

import com.alvivel.android.dialog.ContentReportDialog;
import com.alvivel.android.dialog.MultiShareDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;

import java.util.ArrayList;

import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.recycler.BaseRecyclerAdapter;

/**
 * Handles share menu items. Positions index the same list passed to the dialog, so each position
 * maps to one item type.
 */
class FeedShareMenuClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    final PPSkipFeedView owner;
    /**
     * Raw list of MultiShareDialog.ItemBean; each element is cast when tapped.
     */
    final ArrayList datalist;
    final MultiShareDialog sharedialog;

    FeedShareMenuClickListener(PPSkipFeedView view, ArrayList items,
            MultiShareDialog dialog) {
        owner = view;
        datalist = items;
        sharedialog = dialog;
    }

    @Override
    public void onItemClick(View itemview, int position) {
        // Fast repeat taps are dropped first, so a double tap can't send two deletes.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // A cast failure from a non-ItemBean element is caught too, and the tap then does nothing.
        try {
            MultiShareDialog.ItemBean item = (MultiShareDialog.ItemBean) datalist.get(position);
            // Every branch dismisses the dialog before acting. Type 1 only dismisses. An
            // out-of-range position is ignored.
            switch (item.type) {
                case 0:
                    sharedialog.dismiss();
                    //复制连接
                    StringUtil.copyToClipboard(RT.application, owner.feed.getShareUrl());
                    ToastHelper.show("已经复制好啦");
                    break;
                case 1:
                    sharedialog.dismiss();
                    break;
                case 2:
                    sharedialog.dismiss();
                    // The report dialog opens only when checkLogin returns true.
                    if (UserMgr.checkLogin(owner.getContext(), null)) {
                        new ContentReportDialog(owner.getContext(), owner.feed, null).show();
                    }
                    break;
                case 3:
                    sharedialog.dismiss();
                    // Deletion needs login again because the session may have ended while the
                    // dialog was open.
                    if (UserMgr.checkLogin(owner.getContext(), null)) {
                        // The response keeps this listener so on success it can reach owner.feed
                        // and owner.backButton.
                        API_Feed.deleteFeed(owner.feed.id, new FeedDeleteResponse(this));
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }
}
