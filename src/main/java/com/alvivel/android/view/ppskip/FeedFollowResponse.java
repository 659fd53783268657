/*
 * Applies the reply to a follow or unfollow request for a feed's author. On success it writes the
 * requested state and the adjusted fan count into the UserBean, refreshes the button and
 * broadcasts event 131073 with the new state and the user. Otherwise it toasts an error.
 */
package com.alvivel.android.view.ppskip;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.UserBean;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.net.Network;
import org.lorralix.net.Network.NetworkMode;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.ToastHelper;

/**
 * Follow response. It updates the author object shared with the feed, then the button.
 */
class FeedFollowResponse implements JSONResponse {
    final PPSkipFeedView owner;
    final UserBean user;
     /**
      * The requested state, true to follow and false to unfollow, not a value read from the reply.
      */
     final boolean follow;
    FeedFollowResponse(PPSkipFeedView view, UserBean user,final boolean follow){
        owner = view;
        this.user = user;
        this.follow = follow;
    }
    @Override
    public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
        // Cleared first so a failed request can be retried.
        owner.followRequesting = false;
        // A null body counts as failure even with errno 0.
        if (json != null && errno == 0) {
            // State becomes 1 or 0. A re-follow shows "followed" until fresh data reports mutual
            // again.
            user.state.isFollow = follow ? 1 : 0;
            // 10 fans become 11 on follow and 9 on unfollow.
            user.state.fans += follow ? 1 : -1;
            // Clamped so stale local data can't show a negative count.
            if (user.state.fans < 0) {
                user.state.fans = 0;
            }
            owner.updateFollowState();
            // iarg1 carries the new isFollow so other holders of this user can update.
            EventManager
                    .getInstance()
                    .sendEvent(131073,
                            user.state.isFollow, 0,
                            user);
        } else {
            String errmsg_final = errmsg;
            // With an empty server message, the text depends on network mode: online gives the
            // general network error, offline gives the offline error.
            if (StringUtil.isEmpty(errmsg)) {
                errmsg_final = Network.getNetworkMode() == NetworkMode.NET_WORK_OK ? RT
                        .getString(R.string.error_net)
                        : RT
                                .getString(R.string.error_net_offline);
            }
            ToastHelper.show(errmsg_final);
        }
    }
}
