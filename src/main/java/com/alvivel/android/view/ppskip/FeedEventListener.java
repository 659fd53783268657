/*
 * Listens for app-wide events and, for a new comment on this feed, raises the shared comment count
 * and redraws the counters.
 */
package com.alvivel.android.view.ppskip;

import com.alvivel.android.logic.bean.CommentBean;

import org.lorralix.runtime.event.EventListener;

//事件监听
class FeedEventListener implements EventListener {
    /**
     * Keeps the comment count in step with new comments posted elsewhere.
     */
    final PPSkipFeedView owner;

    FeedEventListener(PPSkipFeedView view) {
        owner = view;
    }

    @Override
    public void onEvent(int id, int iarg1, int iarg2, Object obj) {
        // Only event 327684 is handled; other ids do nothing.
        switch (id) {
            case 327684:
                // Any exception while reading or updating is caught and dropped.
                try {
                    if(obj != null && obj instanceof CommentBean){
                        CommentBean comment = (CommentBean) obj;
                        // Counts only top-level comments on this feed: iarg1 is the feed id and
                        // the comment replies to no comment. Replies do not change the total.
                        if(iarg1 == owner.feed.id && comment.replyCommentId == 0){
                            // The count lives in the shared feed state, and bindCounts redraws
                            // from there.
                            owner.feed.state.commentCount++;
                            owner.bindCounts();
                        }
                    }
                } catch (Exception e) {
                }
                break;
                
        }
        
    }
}
