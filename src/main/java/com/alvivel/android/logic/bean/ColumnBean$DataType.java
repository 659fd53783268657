package com.alvivel.android.logic.bean;

public interface ColumnBean$DataType {
}
