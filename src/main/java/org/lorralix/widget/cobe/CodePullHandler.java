package org.lorralix.widget.cobe;

import org.lorralix.widget.cobe.loadmore.LoadMoreHandler;
import org.lorralix.widget.cobe.ptr.PtrHandler;

/**
 * 列表页的下拉刷新 + 加载更多回调（PtrListLayout / PtrGridLayout 的 setPullHandler）。
 */
public interface CodePullHandler extends PtrHandler, LoadMoreHandler {
}
