/*
 * Pages the recommended feed list without end. There is no total, so every response keeps hasMore
 * true, and pageIndex moves on after each reply.
 */
package com.alvivel.android.logic.loader;

import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

public class DL_RecommendVideoList extends DataLoader<FeedBean> {

	public DL_RecommendVideoList() {
		this.endless = true;
		// A maximal total lets getTotal and any total check treat the list as unbounded.
		this.total = Integer.MAX_VALUE;

	}

	@Override
	protected void handleResponse(JSONObject js, int resp_code, String message,
			boolean ischache) {
		ArrayList<FeedBean> list = new ArrayList<FeedBean>();
		if (js != null && resp_code == 0) {
			try {
				JSONArray data = js.optJSONArray("feeds");
				if (data != null) {
					list = FeedBean.parseList(data);
				}
				if (pageIndex == 0) {
					items.clear();
				}
				items.addAll(list);
			} catch (Exception e) {
			}
		}
		// Set even when the request failed or returned no feeds, so loadMore keeps asking for
		// pages.
		hasMore = true;

		notifyCallbacks(resp_code, message, pageIndex, pageSize, list);
		// Advances even after an error, so a failed page is skipped rather than retried.
		pageIndex++;

	}

	@Override
	protected void request(boolean isFirstpageCache, JSONResponse response) {
		API_Feed.requestRecommendFeeds(pageIndex, pageSize, response, false);
	}

}
