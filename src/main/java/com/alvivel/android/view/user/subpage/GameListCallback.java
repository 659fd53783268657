/*
 * Ends the refresh and load-more progress of a UserGameInnerView and hides its state overlay
 * whenever a reply arrives, without reading the reply's data, status or cache flag.
 */
package com.alvivel.android.view.user.subpage;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

class GameListCallback implements JSONResponse {

    final UserGameInnerView view;

    GameListCallback(UserGameInnerView view) {
        this.view = view;
    }

    @Override
    public void onResponse(JSONObject json, int status, String errMsg, boolean fromCache) {
        view.hideContentState();
        view.ptrLayout.refreshComplete();
        view.ptrLayout.loadMoreFinish(false, false);
    }
}
