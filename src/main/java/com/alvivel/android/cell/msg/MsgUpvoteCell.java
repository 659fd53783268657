/*
 * Tells the user that someone liked one of their works or comments. The item's data is the liker,
 * and its extra is either the liked FeedBean or a CommentBean. bind picks the text by which one is
 * present and shows a cover only for feeds. Tapping the avatar opens the liker's profile.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.TimeUtil;
import org.lorralix.view.manager.ViewController;

public class MsgUpvoteCell extends MsgAssistantCell {

    UserBean user;
    FeedBean feed;
    CommentBean comment;

    public MsgUpvoteCell(Context context) {
        super(context);
    }

    @Override
    public void bind(Object item, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;

        try {
            listItem = (ListStateItem) item;
            user = (UserBean) listItem.data;
            if (listItem.extra instanceof FeedBean) {
                feed = (FeedBean) listItem.extra;
                comment = null;
            } else if (listItem.extra instanceof CommentBean) {
                feed = null;
                comment = (CommentBean) listItem.extra;
            } else {
                feed = null;
                comment = null;
            }
        } catch (Exception e) {
        }

        // Hidden unless there is a user and the extra was a feed or a comment. Any other extra
        // type clears both fields and hides the cell.
        if (user != null && (feed != null || comment != null)) {
            FrescoImageHelper.getAvatar_M(user.avatar, iconView);
            // The listener reads the user field at tap time, so it follows whichever item was
            // bound last.
            iconView.setOnClickListener(avatarClickListener);

            nameView.setText(user.nickname);
            if (feed != null) {
                contentView.setText("赞了您的作品");
            } else {
                contentView.setText("赞了您的评论");
            }

            // the item's time is stored in seconds
            long time = listItem.state * 1000L;
            timeView.setText(TimeUtil.formatTime(time));

            bindCover();

            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private void bindCover() {
        // Comments never supply a cover here, and a feed with a null or empty cover also hides the
        // image.
        String imageUrl = "";
        if (feed != null) {
            imageUrl = feed.cover;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            feedImageView.setVisibility(View.GONE);
        } else {
            FrescoImageHelper.getImage(imageUrl, FrescoParam.QiniuParam.C_M, feedImageView);
            feedImageView.setVisibility(View.VISIBLE);
        }
    }


    OnClickListener avatarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user != null) {
                // Requires the cell's context to be a ViewController.
                ViewGT.openUserInfo((ViewController) getContext(), user);
            }
        }
    };
}
