/*
 * Defines the pull-to-refresh callback as two pairs of default methods: checkCanDoRefresh forwards
 * to canPullToRefresh, and onRefreshBegin forwards to onPullRefresh, so overriding either name in
 * a pair takes effect. With no override, whether the content can be pulled is decided by
 * PtrDefaultHandler, and beginning a refresh does nothing.
 */
package org.lorralix.widget.cobe.ptr;

import android.view.View;

/**
 * 下拉刷新回调。
 * <p>
 * PtrFrameLayout 只调用 checkCanDoRefresh 和 onRefreshBegin；两者默认交给 canPullToRefresh 和 onPullRefresh，
 * 所以实现其中任一写法即可（页面里两种写法都有）。
 */
public interface PtrHandler {

    /**
     * 内容是否可以被下拉（通常是内容已滚到顶部）。默认交给 canPullToRefresh(frame, content, header)。
     */
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canPullToRefresh(frame, content, header);
    }

    /** 同 checkCanDoRefresh；默认：内容不能再向上滚动时可以下拉 */
    default boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /** 开始刷新，结束后调用 frame.refreshComplete()。默认交给 onPullRefresh(frame)。 */
    default void onRefreshBegin(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    /** 同 onRefreshBegin */
    default void onPullRefresh(PtrFrameLayout frame) {
    }
}
