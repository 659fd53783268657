/*
 * Builds a list page from the base_recycler_view layout: a pull-to-refresh frame around a
 * RecyclerView, plus a state overlay taken from the layout or created in code. The page registers
 * itself as the frame's pull handler, so a pull at the list top calls refresh(), which sets
 * BaseView's load flags and runs onRefreshData. Item clicks and load-more requests arrive as empty
 * methods for subclasses; nothing here registers the page with an adapter, so they fire only once
 * a subclass does.
 */
package org.lorralix.view.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

/**
 * RecyclerView 列表页基类：可下拉刷新的 RecyclerView 和状态层（base_recycler_view 布局）。
 * 页面本身是下拉回调（默认 refresh()）、条目点击回调和适配器的加载更多回调。
 */
public class BaseRecyclerView extends BaseView implements PtrHandler, BaseQuickAdapter.OnItemClickListener,
		BaseQuickAdapter.RequestLoadMoreListener {

	public RecyclerView recyclerView;
	public PtrClassicFrameLayout refreshLayout;

	public BaseRecyclerView(Context context, ViewParam param) {
		super(context, param);
		// setContentView clears the page and keeps a view with id statelayout when it is a
		// ContentStateLayout; the block below covers a layout without one.
		setContentView(R.layout.base_recycler_view);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrframelayout);
		refreshLayout.setPtrHandler(this);
		// Without an overlay in the layout, one is created now and added last so it draws over the
		// refresh frame; BaseView.showState then finds the field set and reuses it.
		if (contentStateLayout == null) {
			contentStateLayout = new ContentStateLayout(getContext());
			contentStateLayout.setOnContentStateClickListener(this);
			addView(contentStateLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** 下拉刷新，默认 refresh() */
	@Override
	public void onPullRefresh(PtrFrameLayout frame) {
		refresh();
	}

	/** 能否下拉，默认列表在顶部时可以 */
	@Override
	public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
		// canScrollVertically(-1) is false only when the list cannot move further up, so a pull is
		// allowed at the top and a downward drag mid-list scrolls instead.
		return !recyclerView.canScrollVertically(-1);
	}

	/** 条目点击 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/** 适配器要加载下一页 */
	@Override
	public void onLoadMoreRequested() {
	}
}
