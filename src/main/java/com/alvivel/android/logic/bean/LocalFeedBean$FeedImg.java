package com.alvivel.android.logic.bean;

import android.text.TextUtils;

import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;

/** 编辑／预览－图片 */
public class LocalFeedBean$FeedImg implements LocalFeedBean$LocalFeedItem {

        // 占位图的图片地址
        public String uri;
        public String title;
        // 占位图的显示宽高
        public int width;
        public int height;

        public double ratio = -1;

        public LocalFeedBean$FeedImg() {
        }

        public LocalFeedBean$FeedImg(String title, String uri, int width, int height) {
            this.title = title;
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toHtml() {
            StringBuilder sb = new StringBuilder();

            try {
                if (!TextUtils.isEmpty(uri)) {
                    sb.append("<div class=\"img-warp\">");
                    sb.append("<img");
                    String className = "w100";
                    if (!TextUtils.isEmpty(className)) {
                        sb.append(" class=\"").append(className).append("\"");
                    }

                    FrescoParam param = new FrescoParam(uri.trim(),
                            QiniuParam.Z_MIN_L);
                    String url = param.getURI();
                    sb.append(" src=\"").append(url).append("\"/>");
                    sb.append("</div>\n");
                }
            } catch (Exception e) {
            }
            return sb.toString();
        }
    }
