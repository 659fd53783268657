/*
 * Applies the reply to an upvote or un-upvote sent through FeedBarClickListener. On success it
 * updates the owner's feed state, redraws the counters and broadcasts the change; otherwise it
 * toasts the server message.
 */
package com.alvivel.android.view.ppskip;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.widget.ToastHelper;

/**
 * Upvote response. The follow field holds the upvote target state sent in the request.
 */
class FeedUpvoteResponse implements JSONResponse {
    final FeedBarClickListener parent;
    final boolean follow;

    FeedUpvoteResponse(FeedBarClickListener listener, boolean follow) {
        parent = listener;
        this.follow = follow;
    }

    @Override
    public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
        // Cleared on every outcome so the like button works again after a failure.
        parent.owner.upvoteRequesting = false;
        // A null body counts as failure even with errno 0.
        if (json != null && errno == 0) {
            parent.owner.feed.state.myUpvote = follow;
            // 5 upvotes become 6 on upvote and 4 on removal.
            parent.owner.feed.state.upvoteCount += follow ? 1 : -1;
            // Clamped so the count never shows below 0 if local state was stale.
            if (parent.owner.feed.state.upvoteCount < 0) {
                parent.owner.feed.state.upvoteCount = 0;
            }
            parent.owner.bindCounts();
            // iarg1 is 1 for upvoted and 0 for removed; obj is the feed id.
            EventManager.getInstance()
                    .sendEvent(327686, follow ? 1 : 0,
                            0, parent.owner.feed.id);
            // Event 393217 is sent only on upvote, not on removal.
            if (follow) {
                EventManager
                        .getInstance()
                        .sendEvent(393217, 0, 0, null);
            }
        } else {
            ToastHelper.show(errmsg);
        }
    }
}
