package com.alvivel.android.logic.bean;

import android.text.TextUtils;

import org.lorralix.util.StringUtil;

// 文字
public class LocalFeedBean$FeedText implements LocalFeedBean$LocalFeedItem {

        // text
        String text;

        // 加粗
        boolean bold;
        // 倾斜
        boolean italic;
        // 文字大小: 一般－0
        int size;

        public LocalFeedBean$FeedText() {
        }

        public LocalFeedBean$FeedText(String text, boolean bold, boolean italic, int size) {
            this.text = text;
            this.bold = bold;
            this.italic = italic;
            this.size = size;
        }

        @Override
        public String toHtml() {
            String className = "";
            if (bold) {
                className += "ftw_700 ";
            }
            if (italic) {
                className += "ft_i ";
            }
            switch (size) {
                case 1:
                    className += "fts_l ";
                    break;
                case 2:
                    className += "fts_m ";
                    break;
                case 3:
                    className += "fts_s ";
                    break;
                default:
                    break;
            }

            // <p class='ftw_700'>这里是加粗的文字1</p>
            // <p class='ft_i'>这里是倾斜的文字2</p>
            // <p class='fts_l'>这里是大号的文字</p>
            StringBuilder sb = new StringBuilder();
            sb.append("<p");
            if (!TextUtils.isEmpty(className)) {
                sb.append(" class=\"").append(className.trim()).append("\"");
            }
            sb.append(">").append(StringUtil.escapeHtml(text));
            sb.append("</p>\n");
            return sb.toString();
        }
    }
