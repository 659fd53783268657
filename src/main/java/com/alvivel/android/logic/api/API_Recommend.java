/*
 * Builds requests to the recommendation service and turns one of its replies into a local push
 * message. requestVideos and requestUsers append user parameters to the base URL plus a path
 * segment, then hand an empty HttpParam to HttpUtil.request with the caller's cache flag.
 * requestSignGirl reuses the video request with caching off and parses the reply into a
 * SignGirlBean. When that bean has a title and at least one feed, it adds a signgirl message to
 * MsgMgr.
 */
package com.alvivel.android.logic.api;

import android.text.TextUtils;

import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.SignGirlBean;

import org.json.JSONObject;
import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;

public class API_Recommend {
	
	public static String getBaseUrl() {
		return API_Serviceinfo.recommendBaseUrl;
	}
	
	/** 视频列表 接口 */
	public static void requestVideos(JSONResponse request, boolean cache) {
		String url = UserMgr.appendUserParams(getBaseUrl() + "video");
		HttpParam httpParam = new HttpParam();
		HttpUtil.request(url, httpParam, request, cache, true);
	}
	
	/** 辣妹抓取 */
	public static void requestSignGirl() {
		requestVideos(new JSONResponse() {
			@Override
			public void onResponse(JSONObject json, int errorCode, String errorStr, boolean fromcache) {
				// Only a non-null body with error code 0 is parsed; any exception while parsing or
				// building the message is swallowed, so a bad reply adds nothing.
				if (json != null && errorCode == 0) {
					try {
						SignGirlBean signgirlBean = new SignGirlBean().parse(json);
						if (!TextUtils.isEmpty(signgirlBean.title) && signgirlBean.feeds != null && signgirlBean.feeds.size() > 0) {
							MsgPushBean msgPushBean = new MsgPushBean();
							msgPushBean.msgType = MsgPushBean.MsgType.TYPE_SIGNGIRL;
							msgPushBean.title = signgirlBean.title;
							msgPushBean.pushTime = signgirlBean.time;
							try {
								// The cover comes from the first feed; if reading it fails, the
								// message is still added without a cover.
								msgPushBean.cover = signgirlBean.feeds.get(0).cover;
							} catch (Exception e) {
							}
							MsgMgr.getInstance().addMsg(msgPushBean);
						}
					} catch (Exception e) {
					}
				}
			}
		},false);
	}
	
	/** 推荐用户列表 接口 */
	public static void requestUsers(JSONResponse request, boolean cache) {
		String url = UserMgr.appendUserParams(getBaseUrl() + "user");
		HttpParam httpParam = new HttpParam();
		HttpUtil.request(url, httpParam, request, cache, true);
	}
	
}
