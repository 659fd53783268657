/*
 * Builds the share payload once, in the constructor. The type code and the runtime class of data
 * must both match before title, content, image and url are filled, and otherwise all four stay
 * empty strings. A topic gets no content, and its url is the API host followed by a fixed topic
 * share path and the topic id.
 */
package com.alvivel.android.logic.bean;

import com.alvivel.android.logic.api.API_Serviceinfo;

/**
 * 分享的内容：分享面板按类型取标题、描述、图片和链接
 * 
 */
public class ShareObj {

    /** 动态（视频或文章），data 是 FeedBean */
    public static final int TYPE_FEED = 1;
    /** 话题，data 是 TopicBean */
    public static final int TYPE_TOPIC = 3;

    // 类型
    public int type;
    // 分享的对象
    public Object data;
    // 附加数据（可为空）
    public Object extra;

    /**
     * These empty defaults remain when neither branch below matches.
     */
    public String title = "";
    public String content = "";
    public String image = "";
    public String url = "";

    public ShareObj(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
        if (type == TYPE_FEED && data instanceof FeedBean) {
            FeedBean feed = (FeedBean) data;
            title = feed.title;
            content = feed.content;
            image = feed.cover;
            url = feed.getShareUrl();
        } else if (type == TYPE_TOPIC && data instanceof TopicBean) {
            TopicBean topic = (TopicBean) data;
            title = topic.title;
            image = topic.getCoverUrl();
            url = API_Serviceinfo.getHost() + "h5/share/topic/" + topic.id;
        }
    }
}
