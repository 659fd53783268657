package com.alvivel.android.logic.bean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 本地数据webview显示用
 * 
 */
public class LocalFeedBean {

    public ArrayList<LocalFeedBean$LocalFeedItem> items;

    public LocalFeedBean() {
        items = new ArrayList<LocalFeedBean$LocalFeedItem>();
    }

    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<LocalFeedBean$LocalFeedItem> iterator = items.iterator(); iterator
                .hasNext();) {
            LocalFeedBean$LocalFeedItem item = (LocalFeedBean$LocalFeedItem) iterator.next();
            sb.append(item.toHtml());
        }
        return sb.toString();
    }

    public void addItem(LocalFeedBean$LocalFeedItem item) {
        items.add(item);
    }

    public ArrayList<LocalFeedBean$FeedImg> getImages() {
        ArrayList<LocalFeedBean$FeedImg> list = new ArrayList<LocalFeedBean$FeedImg>();
        for (Iterator<LocalFeedBean$LocalFeedItem> iterator = items.iterator(); iterator
                .hasNext();) {
            LocalFeedBean$LocalFeedItem item = (LocalFeedBean$LocalFeedItem) iterator.next();
            if (item instanceof LocalFeedBean$FeedImg) {
                list.add((LocalFeedBean$FeedImg) item);
            }
        }
        return list;
    }

    public String getPreviewText() {
        StringBuilder b = new StringBuilder();
        for (LocalFeedBean$LocalFeedItem item : items) {
            if (item instanceof LocalFeedBean$FeedText) {
                LocalFeedBean$FeedText ft = (LocalFeedBean$FeedText) item;
                b.append(ft.text.trim());
            }
        }

        final int maxPreviewTextLen = 30; // 预览显示的最大长度
        int len = Math.min(b.length(), maxPreviewTextLen);
        return b.substring(0, len);
    }

    public LocalFeedBean$FeedImg getFirstImage() {

        for (LocalFeedBean$LocalFeedItem item : items) {

            if (item instanceof LocalFeedBean$FeedImg) {
                LocalFeedBean$FeedImg qimg = (LocalFeedBean$FeedImg) item;
                return qimg;
            }
        }
        return null;
    }
}
