package org.lorralix.widget.cobe.loadmore;

/**
 * 加载更多回调。LoadMoreContainer 只调用 onLoadMore，默认交给 onLoadNextPage(container)，
 * 实现其中任一写法即可。
 */
public interface LoadMoreHandler {

    /** 列表到底，加载下一页；结束后调用 loadMoreFinish。默认交给 onLoadNextPage(container)。 */
    default void onLoadMore(LoadMoreContainer container) {
        onLoadNextPage(container);
    }

    /** 同 onLoadMore */
    default void onLoadNextPage(LoadMoreContainer container) {
    }
}
