package com.alvivel.android.logic.bean;

public interface LocalFeedBean$LocalFeedItem {

        String toHtml();
    }
