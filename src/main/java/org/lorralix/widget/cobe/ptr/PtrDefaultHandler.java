/*
 * Decides whether a pull may start by asking whether the content can still scroll up; frame and
 * header are not consulted.
 */
package org.lorralix.widget.cobe.ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * 判断内容能否下拉的默认实现：内容已经滚到顶部时才可以下拉刷新。
 */
public final class PtrDefaultHandler {

    private PtrDefaultHandler() {
    }

    /**
     * 内容（列表、RecyclerView、ScrollView……）已在顶部、不能再向上滚动时返回 true。
     * content 为 null 时视为可以下拉。
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    private static boolean canChildScrollUp(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // 首行不在顶部，或首行被滚上去一部分
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        // Other views use the platform scroll check, where -1 asks about scrolling toward the top.
        return view.canScrollVertically(-1);
    }
}
