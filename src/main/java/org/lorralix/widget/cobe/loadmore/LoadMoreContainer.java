/*
 * Drives paging for one list through a footer view and four flags: hasMore, loading, empty and
 * autoLoadMore. Reaching the last row while auto loading, or clicking the footer, calls
 * tryLoadMore, which sets loading and calls the handler. loadMoreFinish or setLoadMoreEnable
 * clears loading and sets hasMore. updateFooter maps the flags to the footer text and progress
 * after every change. The container installs itself as the list's scroll listener, replacing any
 * earlier one.
 */
package org.lorralix.widget.cobe.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.widget.cobe.GridViewWithHeaderAndFooter;

/**
 * 列表底部加载更多：给列表加一个底部视图，滚到最后一行时（或点击底部时）调用
 * LoadMoreHandler.onLoadMore；页面拿到数据后用 loadMoreFinish(empty, hasMore) 告知结果，
 * hasMore 为 false 时不再加载。初始没有更多，第一页回来后由 loadMoreFinish 打开。
 */
public class LoadMoreContainer implements AbsListView.OnScrollListener, View.OnClickListener {

    private final View footerView;
    /** 底部的内容；隐藏它而不是底部本身，这样底部不占高度 */
    private final View footerContent;
    private final TextView footerText;
    private final View footerProgress;

    private LoadMoreHandler handler;
    private boolean autoLoadMore = true;
    /**
     * False at the start, so nothing loads until loadMoreFinish or setLoadMoreEnable turns it on.
     */
    private boolean hasMore;
    /**
     * Set while a page request is out; it keeps repeated onScroll calls from firing more requests.
     */
    private boolean loading;
    private boolean empty;

    public LoadMoreContainer(AbsListView listView) {
        footerView = LayoutInflater.from(listView.getContext())
                .inflate(R.layout.cobe_load_more_footer, listView, false);
        footerContent = footerView.findViewById(R.id.load_more_content);
        footerText = (TextView) footerView.findViewById(R.id.load_more_text);
        footerProgress = footerView.findViewById(R.id.load_more_progress);
        footerView.setOnClickListener(this);
        // The footer is added unselectable; any other AbsListView type gets no footer but still
        // gets the scroll listener.
        if (listView instanceof ListView) {
            ((ListView) listView).addFooterView(footerView, null, false);
        } else if (listView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) listView).addFooterView(footerView, null, false);
        }
        listView.setOnScrollListener(this);
        updateFooter();
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    /** true（默认）：滚到底自动加载；false：点击底部才加载 */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
        updateFooter();
    }

    /** 打开或关闭加载更多（关闭后等 loadMoreFinish 的 hasMore 再打开） */
    public void setLoadMoreEnable(boolean enable) {
        hasMore = enable;
        loading = false;
        updateFooter();
    }

    /**
     * 一页加载完成
     *
     * @param emptyResult 整个列表为空（底部显示空提示）
     * @param hasMore     还有下一页
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.empty = emptyResult;
        this.hasMore = hasMore;
        loading = false;
        updateFooter();
    }

    /** 没在加载且还有更多时，开始加载下一页 */
    private void tryLoadMore() {
        // Ignored during a request, after the last page, or when there is no handler.
        if (loading || !hasMore || handler == null) {
            return;
        }
        loading = true;
        updateFooter();
        handler.onLoadMore(this);
    }

    private void updateFooter() {
        // Priority is loading, then hasMore, then empty; when none of them holds, only the content
        // is hidden.
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            footerContent.setVisibility(View.VISIBLE);
            footerText.setText(R.string.cobe_load_more_loading);
        } else if (hasMore) {
            footerContent.setVisibility(View.VISIBLE);
            // With auto loading on, the hasMore state already shows the loading text, since
            // scrolling will start the load.
            footerText.setText(autoLoadMore ? R.string.cobe_load_more_loading : R.string.cobe_load_more_click);
        } else if (empty) {
            footerContent.setVisibility(View.VISIBLE);
            footerText.setText(R.string.cobe_load_more_empty);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        tryLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires whenever the last position, which includes the footer, is visible: for example
        // first 10, 6 visible, 16 in total.
        if (autoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            tryLoadMore();
        }
    }
}
