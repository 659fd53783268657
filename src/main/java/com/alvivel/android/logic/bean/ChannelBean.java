/*
 * Parses a channel JSON object into a title and a list of topics, and parseList maps a JSON array
 * to channels through the inherited parseArray.
 */
package com.alvivel.android.logic.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 专题频道 数据Bean */
public class ChannelBean extends JsonParser {
	
	public String title = "";
	
	public ArrayList<TopicBean> topics;
	
	public static ArrayList<ChannelBean> parseList(JSONArray arr) {
		return parseArray(ChannelBean.class, arr);
	}
	
	public ChannelBean parse(JSONObject jsonObj) {
		try {
			title = jsonObj.optString("title");
			
			// 话题
			topics = new ArrayList<TopicBean>();
			JSONArray jsonarrTopics = jsonObj.optJSONArray("topics");
			if (jsonarrTopics != null && jsonarrTopics.length() > 0) {
				for (int i = 0; i < jsonarrTopics.length(); i++) {
					JSONObject jsonObjTopic = jsonarrTopics.optJSONObject(i);
					// An entry's own non-empty "title" overrides the title parsed from its nested
					// "topic" object; entries whose "topic" is missing or empty are skipped.
					String tag = jsonObjTopic.optString("title");
					JSONObject jsonObjTopic2 = jsonObjTopic.optJSONObject("topic");
					if (jsonObjTopic2 != null && jsonObjTopic2.length() > 0) {
						TopicBean topic = new TopicBean().parse(jsonObjTopic2);
						if (!TextUtils.isEmpty(tag)) {
							topic.title = tag;
						}
						topics.add(topic);
					}
				}
			}
			// Set when no entry yielded a topic; after a successful parse, topics is then an empty
			// list rather than null.
			if (topics == null || topics.size() == 0) {
				isEmpty = true;
			}
			
		} catch (Exception e) {
		}
		return this;
	}

	@Override
	public JsonParser parseJson(JSONObject jsonObject) {
		return parse(jsonObject);
	}
	
}
