/*
 * Loads a topic's feeds page by page for a DataLoader. request asks API_Topic for the current
 * pageIndex. handleResponse merges the reply into items, decides whether more pages exist, and
 * then advances pageIndex. Only the first page may come from cache, and only when the constructor
 * allows it.
 */
package com.alvivel.android.logic.loader;

import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

/**
 * 话题下的动态，分页加载
 */
public class DL_TopicFeedList extends DataLoader<FeedBean> {

	final int topicId;
	// 第一页是否可以先用缓存
	final boolean cache;

	public DL_TopicFeedList(int topicId, boolean cache) {
		this.topicId = topicId;
		this.cache = cache;
	}

	@Override
	protected void handleResponse(JSONObject obj, int resp_code,
			String message, boolean ischache) {
		// Stays empty on an error reply, so callbacks get an empty list along with the error code.
		ArrayList<FeedBean> list = new ArrayList<FeedBean>();
		if (obj != null && resp_code == 0) {
			try {
				this.total = obj.optInt("total");
				JSONArray data = obj.optJSONArray("feeds");
				if (data != null) {
					list = FeedBean.parseList(data);
				}
				// A cached first page is replaced by the network reply for the same page.
				if (pageIndex == 0) {
					items.clear();
				}
				items.addAll(list);
			} catch (Exception e) {
			}
		}
		// More pages while the loaded pages have not reached total; cached replies never do.
		hasMore = (pageIndex + 1) * pageSize < this.total && !ischache;

		// Callbacks see the pageIndex of the page just handled; it advances only after they run.
		notifyCallbacks(resp_code, message, pageIndex, pageSize, list);
		if (hasMore) {
			// Advancing only while more pages remain makes the next request ask for the following
			// page. For example, with total 45 and pageSize 20: after page 0, 20<45 so more
			// remain; after page 1, 40<45; after page 2, 60<45 fails and loading stops.
			pageIndex++;
		}
	}

	@Override
	protected void request(boolean isFirstpageCache, JSONResponse response) {
		// Cache is used only for page 0, and only when both the constructor and the caller allow
		// it.
		API_Topic.getTopicFeeds(topicId, pageIndex, pageSize, response,
				cache && isFirstpageCache && pageIndex == 0);
	}
}
