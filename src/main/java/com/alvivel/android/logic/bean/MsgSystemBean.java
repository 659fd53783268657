/*
 * Parses a system message into its text fields, a link and an attached object chosen by its
 * "type", and open routes a tapped message to the matching screen. parse reads the nested JSON
 * object named after the type and builds a TopicBean, FeedBean or UserBean from it. open casts
 * data back to that class and passes it to ViewGT, falling back to LinkScheme with the link for
 * url or unknown types. parseList maps a JSON array through the inherited parseArray.
 */
package com.alvivel.android.logic.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alvivel.android.logic.LinkScheme;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.view.manager.ViewController;

/** 系统消息类型 */
public class MsgSystemBean extends JsonParser {
	
	interface MsgColumnType {
		public static final String COLUMN_SYSTEM = "system";
	}
	
	public interface MsgExtDataType {
		/** 视频 */
		public static final String TYPE_VIDEO = "video";
		public static final String TYPE_FEED = "feed";
		/** 话题列表 */
		public static final String TYPE_TOPIC = "topic";
		/** 用户资料 */
		public static final String TYPE_USER = "user";
		public static final String TYPE_URL = "url";
	}
	
	public int id;
	
	public String title;
	
	public String content;
	
	public long pushTime;
	
	public long createTime;
	
	public String link;
	
	public String type = MsgExtDataType.TYPE_URL;
	
	public String column = MsgColumnType.COLUMN_SYSTEM;
	
	public Object data;
	
	public MsgSystemBean parse(JSONObject jsonObject) {
		try {
			id = jsonObject.optInt("id");
			title = jsonObject.optString("title");
			content = jsonObject.optString("content");
			type = jsonObject.optString("type", MsgExtDataType.TYPE_URL);
			column = jsonObject.optString("column", MsgColumnType.COLUMN_SYSTEM);
			// Both times are read as seconds and stored as milliseconds, e.g. 1500 becomes
			// 1500000; a missing key gives 0.
			pushTime = jsonObject.optLong("pushtime") * 1000;
			createTime = jsonObject.optLong("createtime") * 1000;
			link = jsonObject.optString("link");
			
			// "video" and "feed" both produce a FeedBean, each from the object under its own key;
			// "url" and any other type leave data null.
			switch (type) {
			case MsgExtDataType.TYPE_TOPIC:
				data = new TopicBean().parse(jsonObject.optJSONObject(MsgExtDataType.TYPE_TOPIC));
				break;
			case MsgExtDataType.TYPE_VIDEO:
				data = new FeedBean().parse(jsonObject.optJSONObject(MsgExtDataType.TYPE_VIDEO));
				break;
			case MsgExtDataType.TYPE_FEED:
				data = new FeedBean().parse(jsonObject.optJSONObject(MsgExtDataType.TYPE_FEED));
				break;
			case MsgExtDataType.TYPE_USER:
				data = new UserBean().parse(jsonObject.optJSONObject(MsgExtDataType.TYPE_USER));
				break;
			default:
				data = null;
				break;
			}
			
		} catch (Exception e) {
		}
		return this;
	}
	
	@Override
	public JsonParser parseJson(JSONObject jsonObject) {
		return parse(jsonObject);
	}

	public static ArrayList<MsgSystemBean> parseList(JSONArray jsonArray) {
		return parseArray(MsgSystemBean.class, jsonArray);
	}
	
	public static void open(ViewController controller, MsgSystemBean item) {
		try {
			// Each case assumes data holds the class parse built for that type; a mismatched class
			// or a null feed throws, the exception is only printed, and nothing opens.
			switch (item.type) {
			case MsgExtDataType.TYPE_FEED:
			case MsgExtDataType.TYPE_VIDEO:
				FeedBean feed = (FeedBean) item.data;
				ViewGT.openFeedById(controller, feed.id);
				break;
			case MsgExtDataType.TYPE_TOPIC:
				TopicBean topic = (TopicBean) item.data;
				ViewGT.openTopicDetails(controller, topic);
				break;
			case MsgExtDataType.TYPE_USER:
				UserBean user = (UserBean) item.data;
				ViewGT.openUserInfo(controller, user);
				break;
			default:
				if (!TextUtils.isEmpty(item.link)) {
					// The controller must itself be a Context, or this cast throws and is caught
					// below.
					LinkScheme.open((Context) controller, item.link);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
