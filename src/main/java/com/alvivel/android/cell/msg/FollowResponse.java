/*
 * Applies the result of a follow or unfollow request to the cell that sent it. On success it
 * rewrites the user's follow state and follower count, redraws the cell's button and broadcasts
 * the change. On failure it shows a toast.
 */
package com.alvivel.android.cell.msg;

import com.alvivel.android.R;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.net.Network;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.ToastHelper;

/**
 * Handles the result of API_User.followUser for one cell. follow records the direction chosen when the
 * request was sent.
 */
class FollowResponse implements JSONResponse {
    final MsgNewFansCell cell;
    final boolean follow;

    FollowResponse(MsgNewFansCell cell, boolean follow) {
        this.cell = cell;
        this.follow = follow;
    }

    @Override
    public void onResponse(JSONObject json, int errno, String errmsg, boolean cached) {
        // Cleared before branching, so a failed request also lets the user tap again.
        cell.requesting = false;
        if (json != null && errno == 0) {
            // A follow always writes 1, even if the other side already follows back. An unfollow
            // from state 1 or 2 writes 0.
            cell.userBean.state.followState = follow ? 1 : 0;
            cell.userBean.state.followerCount += follow ? 1 : -1;
            // Unfollowing at a count of 0 would give -1, which is reset to 0 here.
            if (cell.userBean.state.followerCount < 0) {
                cell.userBean.state.followerCount = 0;
            }
            cell.updateFollowView();

            EventManager.getInstance().sendEvent(131073, cell.userBean.state.followState, 0, cell.userBean);
        } else {
            // With no server message, the server error text is used when the network reports OK,
            // and the network error text otherwise.
            if (StringUtil.isEmpty(errmsg)) {
                if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
                    errmsg = RT.getString(R.string.Err_Server);
                } else {
                    errmsg = RT.getString(R.string.Err_Network);
                }
            }
            ToastHelper.show(errmsg);
        }
    }
}
