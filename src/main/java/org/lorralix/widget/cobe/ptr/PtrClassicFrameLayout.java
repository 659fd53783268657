/*
 * Sets a new PtrClassicRotateMoveHeader as the header in the three-argument constructor, which the
 * other two reach by chaining, so every instance gets one.
 */
package org.lorralix.widget.cobe.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带默认头部（PtrClassicRotateMoveHeader）的下拉刷新容器。
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHeaderView(new PtrClassicRotateMoveHeader(context));
    }
}
