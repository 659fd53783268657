/*
 * Parses a list of feeds and a title, and tracks in shared preferences whether the current top
 * feed has been seen. The first feed's id is compared with the saved record. A match restores its
 * first-seen time and read flag. A new top feed resets time to now, clears hasRead and saves that
 * state at once. saveState writes the id, time and read flag as one JSON string.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.util.StringUtil;

/** 辣妹 数据Bean */
public class SignGirlBean extends JsonParser {
	
	/** 视频列表 */
	public ArrayList<FeedBean> feeds;
	
	/** 标题 */
	public String title;
	
	/** 置顶FEED ID */
	public int topFeedId = 0;
	
	/** UTC millis，首次有未读消息的时间 */
	public long time = 0;
	
	public boolean hasRead = false;
	
	public SignGirlBean parse(JSONObject jsonObj) {
		try {
			title = jsonObj.optString("title");
			
			feeds = FeedBean.parseList(jsonObj.optJSONArray("feeds"));
			if (feeds != null && feeds.size() > 0) {
				topFeedId = feeds.get(0).id;
			}
			
			// 辣妹是否查看过？
			String lastData = PreferenceHelper.getInstance().getString("SignGirlBean_lastdata", "");
			if (!StringUtil.isEmpty(lastData)) {
				JSONObject lastInfo = new JSONObject(lastData);
				if (lastInfo != null && lastInfo.length() > 0) {
					int lastFeedId = lastInfo.optInt("id", 0);
					// With no feeds, topFeedId stays 0, so a saved record whose id is 0 or missing
					// also counts as a match.
					if (lastFeedId == topFeedId) {
						time = lastInfo.optLong("time", System.currentTimeMillis());
						hasRead = lastInfo.optBoolean("hasread", false);
						return this;
					}
				}
			}
			
			time = System.currentTimeMillis();
			hasRead = false;
			saveState();
			
		} catch (Exception e) {
		}
		return this;
	}
	
	public void saveState() {
		try {
			JSONObject json = new JSONObject();
			json.put("id", topFeedId);
			json.put("time", time);
			json.put("hasread", hasRead);
			PreferenceHelper.getInstance().putString("SignGirlBean_lastdata", json.toString());
			PreferenceHelper.getInstance().commit();
		} catch (Exception e) {
		}
	}
	
	@Override
	public JsonParser parseJson(JSONObject jsonObject) {
		return parse(jsonObject);
	}
	
}
