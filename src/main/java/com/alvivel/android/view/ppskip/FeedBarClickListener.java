/*
 * Handles clicks on PPSkipFeedView's bar buttons by view id, reading and writing the owner's feed,
 * commentMaskRef and upvoteRequesting fields. Back closes the host bucket view, share and the
 * comment button open the share menu, the comment count opens a comment list mask, and the input
 * area opens a comment dialog after a login check. Upvote sends one request at a time and leaves
 * the result to FeedUpvoteResponse.
 */
package com.alvivel.android.view.ppskip;

import android.view.View;

import com.alvivel.android.R;
import com.alvivel.android.dialog.CommentInputDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.view.comment.VideoCommentListViewInMask;

import java.lang.ref.WeakReference;

import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.ViewParam;

/**
 * Click handler for the title bar and the bottom bar. Fast repeated clicks are dropped.
 */
class FeedBarClickListener implements View.OnClickListener {
    final PPSkipFeedView owner;

    FeedBarClickListener(PPSkipFeedView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.com_back:
                try {
                    Object hostView = owner.getHostView();
                    // Goes back only when the host bucket view is on top. This also covers the
                    // delayed back after a delete.
                    if (hostView != null && hostView instanceof PPSkipBucketView) {
                        if (owner.getController().getTopView() == hostView) {
                            owner.getController().goBack();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.com_share:
                // The share button and feedinfocommentbtn below both open the same share menu with
                // true.
                owner.showShareMenu(true);
                break;

            
            case R.id.feedinfocommentcount:
                ViewParam pcs = new ViewParam();
                // The comment list gets the current feed through ViewParam.data.
                pcs.data = owner.feed;
                VideoCommentListViewInMask v_commentMaskView = (VideoCommentListViewInMask) owner.getController().getMaskManager().showView(VideoCommentListViewInMask.class, pcs);
                // Stored weakly so onResume and onPause can show or hide the mask.
                owner.commentMaskRef = new WeakReference<VideoCommentListViewInMask>(v_commentMaskView);
                break;
            case R.id.feedinfocommentinputdialog:
                // The input dialog opens only when checkLogin returns true.
                if (UserMgr.getInstance().checkLogin(owner.getContext(), null)) {
                    new CommentInputDialog(owner.getContext(), owner.feed, null).show();
                }
                break;
            case R.id.feedinfocommentbtn:
                owner.showShareMenu(true);
                break;
            case R.id.feedinfolikecount:
                // The feed null check comes first, so a page with no feed never prompts for login.
                if (owner.feed != null && UserMgr.checkLogin(owner.getContext(), null)) {
                    // Only one upvote request runs at a time; the flag is cleared in
                    // FeedUpvoteResponse.
                    if (owner.upvoteRequesting) {
                        return;
                    }
                    owner.upvoteRequesting = true;// 请求
                    // The target state is fixed before the request, so the response applies
                    // exactly what was sent.
                    final boolean isUp = !owner.feed.state.myUpvote;
                    // For example, when myUpvote is false, isUp is true and the request asks to
                    // add an upvote; the response gets this listener and that same isUp.
                    API_Comment.upvoteFeed(owner.feed.id, isUp, new FeedUpvoteResponse(this, isUp));
                }
                break;
        }

    }
}
