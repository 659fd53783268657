/*
 * Single-method interface through which an inner-scrolling header hands over the view that serves
 * as its header.
 */
package com.alvivel.android.view;

import android.view.View;

/**
 * 内滚动的头部，返回其头部视图
 */
public interface InnerScrollHeader {
	View getHeaderView();

}
