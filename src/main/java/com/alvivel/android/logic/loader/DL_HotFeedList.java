/*
 * Pages the hot feed list by the same parse, merge and advance steps as the followed list. The
 * difference is that request passes the first-page cache flag through to API_Feed.
 */
package com.alvivel.android.logic.loader;

import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

public class DL_HotFeedList extends DataLoader<FeedBean> {
	@Override
	protected void handleResponse(JSONObject obj, int resp_code,
			String message, boolean ischache) {
		ArrayList<FeedBean> list = new ArrayList<FeedBean>();
		if (obj != null && resp_code == 0) {
			try {
				int total = obj.optInt("total");
				// When "total" is missing or 0, the "size" field stands in as the total.
				this.total = total == 0 ? obj.optInt("size") : total;
				JSONArray data = obj.optJSONArray("feeds");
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
		// A cached reply always ends paging. It is shown, but the next page waits for a fresh
		// response.
		hasMore = pageSize < this.total && pageIndex * pageSize < this.total
				&& !ischache;

		notifyCallbacks(resp_code, message, pageIndex, pageSize, list);
		if (hasMore) {
			pageIndex++;
		}
	}

	@Override
	protected void request(boolean isFirstpageCache, JSONResponse response) {
		// With isFirstpageCache true, a cached first page can reach handleResponse with ischache
		// set.
		API_Feed.requestHotFeeds(pageIndex, pageSize, response, isFirstpageCache);
	}
}
