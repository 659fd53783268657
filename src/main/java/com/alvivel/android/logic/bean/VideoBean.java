/*
 * Parses a video's address, cover, size and duration from server JSON. parseJson never touches
 * localPath, so a value the caller set survives a reparse.
 */
package com.alvivel.android.logic.bean;

import org.json.JSONObject;

/**
 * 视频信息
 * 
 */
public class VideoBean extends JsonParser {

    // 视频地址
    public String url;
    // 本地文件（发布中的视频）
    public String localPath;
    // 封面
    public String cover;
    public int width;
    public int height;
    // 时长（秒）
    public int duration;

    @Override
    public VideoBean parseJson(JSONObject jo) {
        try {
            url = jo.optString("url");
            cover = jo.optString("cover");
            width = jo.optInt("width");
            height = jo.optInt("height");
            // Duration stays in seconds as sent; unlike the time fields in the other beans, it is
            // not converted to milliseconds.
            duration = jo.optInt("duration");
        } catch (Exception e) {
        }
        return this;
    }
}
