/*
 * Holds one push message and reads and writes it as JSON with the same keys, so toJson output can
 * be fed back through parse. MsgType lists the message type strings as a source-only StringDef,
 * and MsgActionType collects the same eight strings in an array. getLink falls back to a web
 * message page when the message carries no link, and it stores that fallback in the bean.
 */
package com.alvivel.android.logic.bean;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.alvivel.android.logic.api.API_Serviceinfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class MsgPushBean extends JsonParser {
	
	@StringDef({
		MsgType.TYPE_ASSISTANT,
		MsgType.TYPE_COMMENT_USER,
		MsgType.TYPE_FOLLOW,
		MsgType.TYPE_REPLYCOMMENT,
		MsgType.TYPE_SYSTEM,
		MsgType.TYPE_UPVOTE_COMMENT,
		MsgType.TYPE_UPVOTE_FEED,
		MsgType.TYPE_SIGNGIRL,
		})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {
		/** 媒婆聊天消息类型 */
		public static final String TYPE_ASSISTANT = "assistant";
		/** 某人评论了某条视频 */
		public static final String TYPE_COMMENT_USER = "commentfeed";
    	/** 关注的用户发视频了 */
    	public static final String TYPE_FOLLOW = "follow";
    	/** 某人回复了你的回复 */
    	public static final String TYPE_REPLYCOMMENT = "replycomment";
    	/** 系统通知 */
    	public static final String TYPE_SYSTEM = "system";
    	/** 某人赞了你的回复 */
    	public static final String TYPE_UPVOTE_COMMENT = "upvotecomment";
    	/** 某人赞了你的视频 */
    	public static final String TYPE_UPVOTE_FEED = "upvotefeed";
    	/** 推送辣妹 */
    	public static final String TYPE_SIGNGIRL = "signgirl";
    }
	
	public static interface MsgActionType {
		public static final String[] actionTypes = new String[] { MsgType.TYPE_ASSISTANT, MsgType.TYPE_COMMENT_USER, MsgType.TYPE_FOLLOW,
			MsgType.TYPE_REPLYCOMMENT, MsgType.TYPE_SYSTEM, MsgType.TYPE_UPVOTE_COMMENT, MsgType.TYPE_UPVOTE_FEED, MsgType.TYPE_SIGNGIRL };
	}
	
	public String title;
	
	/**
	 * The annotation constrains only source checks; parse assigns whatever string the "type" key
	 * holds, so values outside MsgType can still arrive.
	 */
	@MsgType
	public String msgType = MsgType.TYPE_SYSTEM;
	
	public int fromUid = 0;
	
	public boolean popup;
	
	public int feedId = 0;
	
	public int commentId = 0;
	
	public int replyCommentId = 0;
	
	private String actionUrl;
	
	public long pushTime;
	
	public int msgId;
	
	public String cover;
	
	public MsgPushBean parse(JSONObject jsonObj) {
		
		try {
			title = jsonObj.optString("title");
			// A missing "type" makes the message a system notice.
			msgType = jsonObj.optString("type", MsgType.TYPE_SYSTEM);
			popup = jsonObj.optBoolean("popup", false);
			fromUid = jsonObj.optInt("fromid");
			feedId = jsonObj.optInt("feedid");
			commentId = jsonObj.optInt("commentid");
			replyCommentId = jsonObj.optInt("replycommentid");
			actionUrl = jsonObj.optString("link");
			// When "msgLocalId" is absent, the id is the hash of the JSON text, so identical
			// payloads get the same id; toJson writes it back under "msgLocalId", so a stored
			// message keeps its id when parsed again.
			msgId = jsonObj.optInt("msgLocalId", jsonObj.toString().hashCode());
			// A missing "pushtime" defaults to the parse time in milliseconds.
			pushTime = jsonObj.optLong("pushtime", System.currentTimeMillis());
			cover = jsonObj.optString("cover");
		} catch (Exception e) {
		}
		return this;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("type", msgType);
			json.put("popup", popup);
			json.put("fromid", fromUid);
			json.put("feedid", feedId);
			json.put("commentid", commentId);
			json.put("replycommentid", replyCommentId);
			json.put("link", actionUrl);
			json.put("msgLocalId", msgId);
			json.put("pushtime", pushTime);
			json.put("cover", cover);
		} catch (Exception e) {
		}
		return json;
	}

	@Override
	public JsonParser parseJson(JSONObject jsonObject) {
		return parse(jsonObject);
	}

	public String getLink() {
		if (TextUtils.isEmpty(actionUrl)) {
			// The fallback is written back into actionUrl, so a later toJson stores it as "link".
			actionUrl = API_Serviceinfo.getWebBaseUrl() + "client/msg";
		}
		return actionUrl;
	}
	
}
