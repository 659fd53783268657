/*
 * Combines pull-to-refresh from its parent class with a load-more footer on the first AbsListView
 * found inside its content. The footer container is created lazily, on first need once a list
 * exists, and is tried as soon as inflation finishes. The handler is stored, so a container
 * created later still receives it. Each load-more call does nothing while no list has been found.
 */
package org.lorralix.widget.cobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新 + 底部加载更多的列表容器。布局里把列表（ListView、GridViewWithHeaderAndFooter）
 * 放在它里面（可以隔几层），用 setPullHandler 接收刷新和加载更多。
 */
public class PtrListLayout extends PtrClassicFrameLayout {

    private LoadMoreContainer loadMoreContainer;
    private CodePullHandler pullHandler;

    public PtrListLayout(Context context) {
        super(context);
    }

    public PtrListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Creates the footer as early as possible, so a layout inflated from XML already has it
        // before setPullHandler runs.
        getLoadMoreContainer();
    }

    /** 容器里的列表：内容本身或内容里的第一个列表 */
    public AbsListView getListView() {
        return findList(getContentView());
    }

    private static AbsListView findList(View v) {
        // Depth-first search: each child subtree is searched fully before the next sibling, so the
        // first list in that order wins; returns null if there is none.
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AbsListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 列表的加载更多；还没有列表时为 null */
    private LoadMoreContainer getLoadMoreContainer() {
        if (loadMoreContainer == null) {
            AbsListView list = getListView();
            if (list != null) {
                loadMoreContainer = new LoadMoreContainer(list);
                // pullHandler may still be null here; setPullHandler sets it on the container
                // later.
                loadMoreContainer.setLoadMoreHandler(pullHandler);
            }
        }
        return loadMoreContainer;
    }

    /** 设置下拉刷新和加载更多的回调 */
    public void setPullHandler(CodePullHandler handler) {
        pullHandler = handler;
        // The same object serves as both the refresh handler and the load-more handler.
        setPtrHandler(handler);
        if (getLoadMoreContainer() != null) {
            loadMoreContainer.setLoadMoreHandler(handler);
        }
    }

    /** 一页加载完成，见 LoadMoreContainer.loadMoreFinish */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        if (getLoadMoreContainer() != null) {
            loadMoreContainer.loadMoreFinish(emptyResult, hasMore);
        }
    }

    /** true（默认）：滚到底自动加载；false：点击底部才加载 */
    public void setAutoLoadMore(boolean auto) {
        if (getLoadMoreContainer() != null) {
            loadMoreContainer.setAutoLoadMore(auto);
        }
    }

    /** 打开或关闭加载更多，见 LoadMoreContainer.setLoadMoreEnable */
    public void setLoadMoreEnable(boolean enable) {
        if (getLoadMoreContainer() != null) {
            loadMoreContainer.setLoadMoreEnable(enable);
        }
    }
}
