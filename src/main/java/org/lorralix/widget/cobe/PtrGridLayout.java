/*
 * Adds no behavior to PtrListLayout; its list lookup and load-more footer also work for a
 * GridViewWithHeaderAndFooter placed inside it.
 */
package org.lorralix.widget.cobe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网格版的 PtrListLayout：里面放 GridViewWithHeaderAndFooter（加载更多的底部占整行）。
 */
public class PtrGridLayout extends PtrListLayout {

    public PtrGridLayout(Context context) {
        super(context);
    }

    public PtrGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
