/*
 * Gives list pages a ready-wired list, pull-to-refresh, state layer and title bar, found by
 * walking whatever content is set. initListView must run after every content change: it re-finds
 * the controls, makes the page itself the pull handler, and adds a ContentStateLayout if none
 * exists. Pull and load-more events pass down a chain of overridable hooks, so later hooks are
 * reached only when a subclass leaves the earlier ones alone.
 */
package org.lorralix.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.widget.cobe.CodePullHandler;
import org.lorralix.widget.cobe.PtrListLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * 列表页基类：标题栏、可下拉刷新和加载更多的 ListView、状态层、底部栏。
 * <p>
 * 默认用 base_list_view 布局；子类也可以 setContentView 自己的布局后调用 {@link #initListView()}，
 * 布局里的第一个 PtrListLayout、其中的 ListView、ContentStateLayout 和 id 为 titlebar 的控件会被找到。
 * 页面本身就是列表的下拉和加载更多回调：下拉刷新默认调用 refresh()。
 */
public class BaseListView extends BaseView implements CodePullHandler {

	/**
	 * Null when no ListView is found, or when the pull container's list is another AbsListView
	 * type.
	 */
	public ListView listView;
	/** 下拉刷新 + 加载更多容器；pullLayout、ptrContainer、listContainer、ptrLayout 是同一个对象 */
	public PtrListLayout refreshLayout;
	public PtrListLayout pullLayout;
	public PtrListLayout ptrContainer;
	public PtrListLayout listContainer;
	public PtrListLayout ptrLayout;
	/** 标题栏，没有时为 null */
	public View titleBar;
	/** 标题栏里的标题文字 */
	public TextView titleView;
	/** 标题栏下面的分割线 */
	public View topDivider;
	/** 页面用的是自己的布局（由页面设置） */
	protected boolean customLayout;
	/** 底部栏；footerBar 是同一个对象 */
	public View bottomBar;
	public View footerBar;

	public BaseListView(Context context, ViewParam param) {
		super(context, param);
		// The default layout is inflated in the constructor. A subclass that sets its own layout
		// must call initListView or setContentLayout again.
		setContentView(R.layout.base_list_view);
		initListView();
	}

	/**
	 * 用布局替换内容并重新找到列表控件
	 */
	public void setContentLayout(int layoutId) {
		setContentView(layoutId);
		initListView();
	}

	/**
	 * 在当前内容里找到列表、下拉容器、状态层、标题栏和底部栏，并挂上回调
	 */
	public void initListView() {
		PtrListLayout ptr = find(this, PtrListLayout.class);
		// All five aliases are reassigned together, so they always name the same container, or are
		// all null.
		refreshLayout = pullLayout = ptrContainer = listContainer = ptrLayout = ptr;
		// Prefers the container's own list. Without a container, the first ListView found
		// depth-first is used.
		AbsListView list = ptr != null ? ptr.getListView() : find(this, ListView.class);
		listView = list instanceof ListView ? (ListView) list : null;
		if (ptr != null) {
			ptr.setPullHandler(this);
		}
		// A state layer already set is kept across calls. One is searched for, and then created,
		// only when none is set.
		if (contentStateLayout == null) {
			contentStateLayout = find(this, ContentStateLayout.class);
		}
		if (contentStateLayout == null) {
			contentStateLayout = new ContentStateLayout(getContext());
			// Added as the last child at full size.
			addView(contentStateLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		contentStateLayout.setOnContentStateClickListener(this);

		titleBar = findViewById(R.id.titlebar);
		// Reset first so references from an earlier layout do not survive when the new layout has
		// no title bar.
		titleView = null;
		topDivider = null;
		if (titleBar != null) {
			titleView = (TextView) titleBar.findViewById(R.id.titlebar_title_tv);
			topDivider = titleBar.findViewById(R.id.titlebar_shadow);
			// The title is applied only when the layout has a title view and viewParam carries a
			// title.
			if (titleView != null && viewParam != null && viewParam.title != null) {
				titleView.setText(viewParam.title);
			}
			View back = titleBar.findViewById(R.id.btn_back);
			if (back != null) {
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
			}
		}
		bottomBar = footerBar = findViewById(R.id.list_bottom_bar);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ 下拉刷新

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Refresh chain: onRefreshBegin, then onRefresh, then onPullRefresh, then refresh().
		// Overriding any step replaces the steps after it.
		onRefresh(frame);
	}

	/** 下拉刷新钩子 */
	public void onRefresh(PtrFrameLayout frame) {
		onPullRefresh(frame);
	}

	/** 下拉刷新钩子，默认 refresh() */
	@Override
	public void onPullRefresh(PtrFrameLayout frame) {
		refresh();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Permission chain: checkCanDoRefresh, then checkCanRefresh, then canRefresh, then
		// canPullToRefresh. Overriding any step replaces the steps after it.
		return checkCanRefresh(frame, content, header);
	}

	/** 能否下拉的钩子 */
	public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
		return canRefresh(frame, content, header);
	}

	/** 能否下拉的钩子，默认列表在顶部时可以 */
	public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
		return canPullToRefresh(frame, content, header);
	}

	@Override
	public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
		// With a list, pulling is allowed only when it cannot scroll further up, that is, at the
		// top. With no content at all, pulling is always allowed.
		View target = listView != null ? listView : content;
		return target == null || !target.canScrollVertically(-1);
	}

	// ------------------------------------------------------------------ 加载更多

	@Override
	public void onLoadMore(LoadMoreContainer container) {
		// Load-more ends in onLoadNextPage, which does nothing unless a subclass overrides it.
		onLoadNextPage(container);
	}

	/** 加载更多钩子 */
	@Override
	public void onLoadNextPage(LoadMoreContainer container) {
	}
}
