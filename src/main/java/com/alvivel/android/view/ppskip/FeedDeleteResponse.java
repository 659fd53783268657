/*
 * Handles the reply to a delete request sent from the share menu. On errno 0 it toasts, flags the
 * shared feed, schedules the page to close and broadcasts the feed; any other errno toasts the
 * server message.
 */
package com.alvivel.android.view.ppskip;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.widget.ToastHelper;

/**
 * Delete response. Only errno is checked.
 */
class FeedDeleteResponse implements JSONResponse {
    final FeedShareMenuClickListener parent;
    /**
     * Kept only to reach the owning view and its feed through parent.owner.
     */
    FeedDeleteResponse(FeedShareMenuClickListener listener) {
        parent = listener;
    }
    @Override
    public void onResponse(JSONObject response, int errno,
            String errmsg, boolean fromCache) {
        if (errno == 0) {
            ToastHelper.show("文章已删除");
            // The feed is marked and sent with event 327685 so lists holding the same object can
            // drop it.
            parent.owner.feed.isFlagged = true;
            // Closes the page 300 ms later, after the toast appears.
            parent.owner.backButton.postDelayed(new FeedCloseAfterDelete(this), 300);
            EventManager.getInstance().sendEvent(
                    327685, 0,
                    0, parent.owner.feed);
        } else {
            ToastHelper.show(errmsg);
        }
    }
}
