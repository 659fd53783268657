/*
 * Holds game details parsed from JSON: metadata, media fields, store fields and tags. The pictures
 * have their own try block, so a malformed picture list does not stop the remaining fields from
 * being read.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.util.StringUtil;

/**
 * 游戏信息
 * 
 */
public class GameBean extends JsonParser {

    public int id;
    // 名称
    public String title;
    // 热度
    public int hot;
    public int topicId;
    // 删除
    public boolean isDelete;
    // 图标
    public String icon;
    // 视频
    public String video;
    // 视频封面
    public String videoCover;
    public int videoWidth;
    public int videoHeight;
    // 图片
    public List<String> pictures;
    // 链接
    public String link;
    // 开发商
    public String producer;
    // 发行商
    public String publisher;
    // 发售日
    public long publishTime;
    // 语言
    public String language;
    // 在线人数
    public int online;
    public int innerPay;
    public String packageName;
    public int rank;

    public int ageRank;
    // 安卓版本
    public String version;

    public int innerAd;

    // 标签
    public List<TagBean> tags;

    public String subTitle;

    public int state;

    @Override
    public GameBean parseJson(JSONObject jo) {
        try {
            // 名称
            id = jo.optInt("id");
            title = jo.optString("title");
            // 热度
            hot = jo.optInt("hot");
            // 删除
            isDelete = jo.optInt("isdelete") == 1;
            // 图标
            icon = jo.optString("icon");
            // 视频
            video = jo.optString("video");
            // 视频封面
            videoCover = jo.optString("videocover");
            // The video size fields read as 0 when the keys are absent.
            videoWidth = jo.optInt("videowidth");
            videoHeight = jo.optInt("videoheight");
            // 图片
            try {
                // Accepts pictures either as a JSON array or as a string holding one. A string
                // that does not parse throws into the inner catch, which leaves pictures unchanged
                // (null on a fresh bean), and parsing continues with link.
                JSONArray ja = jo.optJSONArray("pictures");
                if (ja == null) {
                    String jaStr = jo.optString("pictures");
                    ja = new JSONArray(jaStr);
                }
                if (ja != null) {
                    pictures = new ArrayList<String>();

                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            String url = ja.optString(i);
                            // Empty URLs are dropped, so pictures can be shorter than the source
                            // array.
                            if (!StringUtil.isEmpty(url)) {
                                pictures.add(url);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            
            

            // 链接
            link = jo.optString("link");
            // 开发商
            producer = jo.optString("producer");
            // 发行商
            publisher = jo.optString("publisher");
            // 发售日
            publishTime = jo.optLong("publishtime") * 1000;
            // 语言
            language = jo.optString("language");
            // 在线人数
            online = jo.optInt("online");
            // innerPay, rank, ageRank, state and innerAd are kept as raw integers, each 0 when its
            // key is absent.
            innerPay = jo.optInt("innerpay");
            rank = jo.optInt("rank");
            
            ageRank = jo.optInt("agerank");

            subTitle = jo.optString("subtitle");

            state = jo.optInt("state");

            innerAd = jo.optInt("innerad");

            packageName = jo.optString("packagename");
            topicId = jo.optInt("topicid");
            // 安卓版本
            version = jo.optString("version");
            tags = TagBean.parseList(jo.optJSONArray("tags"));

        } catch (Exception e) {
        }
        return this;
    }
}
