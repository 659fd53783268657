/*
 * Builds the message page header with three entries, each showing a dot while MsgMgr reports
 * unread messages of its types. A tap clears those types in MsgMgr, refreshes the dots, and opens
 * the matching list view through the hosting activity's controller, with the current user as data.
 * The type arrays are the only link between entries and message types, for both reading and
 * clearing.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvivel.android.R;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.MsgPushBean.MsgType;
import com.alvivel.android.view.msg.MsgCommentListView;
import com.alvivel.android.view.msg.MsgNewFansListView;
import com.alvivel.android.view.msg.MsgUpvoteListView;

import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.ViewParam;

/**
 * Header of the message page: entries for comments, upvotes and new fans, each with a dot while
 * MsgMgr holds unread messages of its types. Opening an entry clears those types.
 */
public class MsgMainHeader extends LinearLayout implements View.OnClickListener {

    /**
     * The same array drives an entry's dot and what a tap on it clears, so a type added here
     * affects both.
     */
    private static final String[] COMMENT_TYPES = {MsgType.TYPE_COMMENT_USER, MsgType.TYPE_REPLYCOMMENT};
    private static final String[] UPVOTE_TYPES = {MsgType.TYPE_UPVOTE_FEED, MsgType.TYPE_UPVOTE_COMMENT};
    private static final String[] FANS_TYPES = {MsgType.TYPE_FOLLOW};

    private LinearLayout commentLayout;
    private View commentBadge;
    private LinearLayout upvoteLayout;
    private View upvoteBadge;
    private LinearLayout fansLayout;
    private View fansBadge;

    public MsgMainHeader(Context context) {
        super(context);
        // Only a Context constructor exists, so the header is created in code. initView runs
        // immediately, so the views are bound before any refresh.
        initView();
    }

    private void bindViews() {
        commentLayout = (LinearLayout) findViewById(R.id.msg_header_comment_layout);
        commentBadge = findViewById(R.id.msg_header_comment_badge);
        upvoteLayout = (LinearLayout) findViewById(R.id.msg_header_upvote_layout);
        upvoteBadge = findViewById(R.id.msg_header_upvote_badge);
        fansLayout = (LinearLayout) findViewById(R.id.msg_header_fans_layout);
        fansBadge = findViewById(R.id.msg_header_fans_badge);
    }

    private void initView() {
        // Inflates into the header itself, so the ids looked up next are its children.
        LayoutInflater.from(getContext()).inflate(R.layout.header_msg_main, this);
        bindViews();
        commentLayout.setOnClickListener(this);
        upvoteLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        // Sets the dots at once, so they are correct before any outside refresh call.
        refresh();
    }

    /**
     * Re-reads the unread marks; MsgView calls it on every load.
     */
    public void refresh() {
        commentBadge.setVisibility(hasUnread(COMMENT_TYPES) ? VISIBLE : GONE);
        upvoteBadge.setVisibility(hasUnread(UPVOTE_TYPES) ? VISIBLE : GONE);
        fansBadge.setVisibility(hasUnread(FANS_TYPES) ? VISIBLE : GONE);
    }

    private static boolean hasUnread(String[] types) {
        for (String type : types) {
            // Returns true as soon as any one type has unread messages; an empty array gives
            // false.
            if (MsgMgr.getInstance().hasUnread(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears, refreshes, then navigates. The cast to BaseActivity throws ClassCastException if the
     * context is anything else.
     */
    private void open(String[] types, Class<?> listView, String title) {
        for (String type : types) {
            // Cleared before refresh, so this entry's dot disappears immediately.
            MsgMgr.getInstance().clearUnread(type);
        }
        refresh();
        // The header sits in MsgView inside a BaseActivity, whose controller opens the list.
        // Each list gets the current user; the new fans list asks for that user's fans.
        ViewParam param = new ViewParam(title);
        param.data = UserMgr.getInstance().getUser();
        ((BaseActivity) getContext()).getController().showView(listView, param);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so an entry is not opened twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Only the three entry layouts act; any other view id does nothing.
        switch (v.getId()) {
            case R.id.msg_header_comment_layout:
                open(COMMENT_TYPES, MsgCommentListView.class, "评论");
                break;
            case R.id.msg_header_upvote_layout:
                open(UPVOTE_TYPES, MsgUpvoteListView.class, "赞");
                break;
            case R.id.msg_header_fans_layout:
                open(FANS_TYPES, MsgNewFansListView.class, "新粉丝");
                break;
        }
    }
}
