package com.alvivel.android.logic.bean;

public interface FeedbackBean$FeedbackType {
    }
