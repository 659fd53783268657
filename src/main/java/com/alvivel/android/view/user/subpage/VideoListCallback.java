/*
 * Handles feed replies for UserPublishedVideoInnerView. For every reply it first stops the refresh
 * and load-more indicators. On success it turns the feeds into grid items, replacing the adapter
 * on page 0 and appending otherwise, then decides from total whether more pages exist and advances
 * the view's page. On failure it shows a state view only when page 0 has nothing on screen.
 */
package com.alvivel.android.view.user.subpage;

import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.view.manager.ContentStateLayout;

class VideoListCallback implements JSONResponse {

    final UserPublishedVideoInnerView view;

    VideoListCallback(UserPublishedVideoInnerView view) {
        this.view = view;
    }

    @Override
    public void onResponse(JSONObject json, int status, String errMsg, boolean fromCache) {
        // These three calls run for every reply, success or not, so no indicator is left spinning.
        view.hideContentState();
        view.ptrLayout.refreshComplete();
        view.ptrLayout.loadMoreFinish(false, false);

        if (json != null && status == 0) {
            int total = json.optInt("total");
            JSONArray array = json.optJSONArray("feeds");
            // Rows use type 0; a null result leaves this reply's list empty.
            ArrayList<FeedBean> beans = FeedBean.parseList(array);
            ArrayList<ListStateItem> is = new ArrayList<ListStateItem>();
            if (beans != null) {
                for (FeedBean fe : beans) {
                    is.add(new ListStateItem(fe, 0));
                }
            }

            // page still holds the number of the page just requested, because it is only increased
            // further down.
            if (view.page == 0) {
                view.videoAdapter.clear();
                view.videoAdapter.addItems(is);
                view.videoAdapter.notifyDataSetInvalidated();

                // An empty first page shows the Empty state, which the view turns into the
                // user-page tip.
                if (is == null || is.size() == 0) {
                    view.showContentState(ContentStateLayout.ContentStateType.Empty, 0, null);
                }
            } else {
                view.videoAdapter.addItems(is);
                view.videoAdapter.notifyDataSetChanged();
            }

            // For example, with pageSize 20 and total 45, the page-0 reply gives 20 < 45 and 0 <
            // 45, so page moves to 1. A reply flagged fromCache never enables more.
            boolean canLoadMore = (view.pageSize < total) && view.page * view.pageSize < total && !fromCache;
            // Continuing with total 45: the replies for pages 1 and 2 give 20 and 40, both under
            // 45, so page reaches 3; the reply for page 3 gives 60 and stops. With total 20, 20 <
            // 20 fails, so no second page is requested; a missing total reads as 0.
            view.ptrLayout.loadMoreFinish(false, canLoadMore);
            if (canLoadMore) {
                view.page++;
            }
        } else if (view.page == 0 && view.videoAdapter.getCount() == 0) {
            ContentStateLayout.ContentStateType stateType = ContentStateLayout.ContentStateType.LoadErr;
            // Status -2 is shown as a network error; every other failure is shown as a load error.
            if (status == -2) {
                stateType = ContentStateLayout.ContentStateType.NetErr;
            }
            view.showContentState(stateType, 0, null);
        }
    }
}
