/*
 * Pages the list of followed feeds. request asks API_Feed for the current page, never from cache.
 * handleResponse parses the "feeds" array, replaces items on page 0 or appends to them otherwise,
 * recomputes hasMore, notifies callbacks and then advances pageIndex.
 */
package com.alvivel.android.logic.loader;

import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

public class DL_FollowVideoList extends DataLoader<FeedBean> {
	@Override
	protected void handleResponse(JSONObject js, int resp_code, String message,
			boolean ischache) {
		ArrayList<FeedBean> list = new ArrayList<FeedBean>();
		if (js != null && resp_code == 0) {
			try {
				int total = js.optInt("total");
				// When "total" is missing or 0, the "size" field stands in as the total.
				this.total = total == 0 ? js.optInt("size") : total;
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
		// hasMore uses pageIndex before it is advanced. With pageSize 20 and total 45, page 1
		// gives 20 < 45, so hasMore is true. A total of 20 or less, or a cached reply, makes it
		// false at once.
		hasMore = pageSize < this.total && pageIndex * pageSize < this.total
				&& !ischache;

		// Callbacks get only this page's entries, with the pageIndex that was just loaded.
		notifyCallbacks(resp_code, message, pageIndex, pageSize, list);
		if (hasMore) {
			pageIndex++;
		}
	}

	@Override
	protected void request(boolean isFirstpageCache, JSONResponse response) {
		API_Feed.requestFollowFeeds(pageIndex, pageSize, response, false);
	}
}
