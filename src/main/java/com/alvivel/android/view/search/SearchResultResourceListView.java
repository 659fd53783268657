/*
 * Shows one tab of search results (articles, topics or users) as a paged list filled by
 * API_Discover.search. The tab kind comes from the ViewParam index, and the keyword is read from
 * the owning SearchResultPageView on every request. onShow, pull-to-refresh and retry taps restart
 * at page 0, while onLoadMore requests whatever page currently holds. responseListener either
 * replaces or appends the adapter rows and advances page only when more results remain. The
 * keyword field records which query the shown rows belong to, so onResume can skip a reload when
 * the parent's keyword is unchanged.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.adapter.BaseBeanAdapter.BBItemType;
import com.alvivel.android.logic.api.API_Discover;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.JsonParser;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.search.SearchResultPageView.SearchResultPageType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class SearchResultResourceListView extends BaseListView implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public SearchResultResourceListView(Context context, ViewParam param) {
		super(context, param);
	}

	/**
	 * Zero-based index of the next page to request. onShow resets it to 0, which responseListener
	 * reads as a refresh, and it grows by one after each response that reports more results.
	 */
	int page = 0;
	int pageSize = 20;

	BaseBeanAdapter adapter;
	boolean loading = false;

	SearchResultPageView pageView;
	SearchResultPageType pageType;

	/**
	 * Keyword the current rows were fetched for. clearResults empties it, after which any late
	 * response is dropped in favour of the Empty state.
	 */
	String keyword = "";

	private String getKeyword() {
		return pageView.getKeyword();
	}

	/**
	 * Handles both first-page and load-more responses. Which kind it is depends only on page being
	 * 0 when the response arrives, so refresh is computed before page is advanced below.
	 */
	JSONResponse responseListener = new JSONResponse() {
		@Override
		public void onResponse(JSONObject jso, int errorCode,
				String errorString, boolean isCache) {
			loading = false;
			boolean refresh = (page == 0);
			listContainer.refreshComplete();

			listContainer.loadMoreFinish(false, false);

			hideContentState();
			if (StringUtil.isEmpty(keyword)) {
				DLOG.debug("searchlist",
						" callback  in " + pageType + " null");
				showContentState(ContentStateType.Empty, 0, null);
				return;
			}
			if (jso == null || errorCode != 0 ) {
				if (refresh) {
					// Error code -2 maps to the NetErr state and any other failure to LoadErr, but
					// only for the first page. A failed later page just closes load-more and keeps
					// the rows already shown.
					ContentStateType state = (errorCode == -2) ? ContentStateType.NetErr
							: ContentStateType.LoadErr;
					showContentState(state, 0, null);
				} else {
					listContainer.loadMoreFinish(false, false);
				}
				return;
			}

				try {
					ArrayList<?> data = null;
					JSONArray array = null;
					Class<?> cls = null;
					// All three tab kinds read the same "list" array and differ only in the bean
					// class parsed from it.
					switch (pageType) {
					case ARTICLE:
						array = jso.optJSONArray("list");
						cls = FeedBean.class;
						break;
					case TOPIC:
						array = jso.optJSONArray("list");
						cls = TopicBean.class;
						break;
					case USER:
						array = jso.optJSONArray("list");
						cls = UserBean.class;
						break;
					default:
						break;
					}
					long total = jso.optLong("total");
					data = JsonParser.parseList(cls, array);

					ArrayList<ListStateItem> items = null;
					if (data != null && data.size() > 0) {
						items = new ArrayList<ListStateItem>();
						// The bean class picks the adapter item type passed with every row.
						int itemType = 0;
						if (cls == FeedBean.class) {
							itemType = BBItemType.FEED_IN_SEARCH.ordinal();
						} else if (cls == TopicBean.class) {
							itemType = BBItemType.TOPIC.ordinal();
						} else if (cls == UserBean.class) {
							itemType = BBItemType.USER.ordinal();
						}
						for (Object o : data) {
							ListStateItem item = new ListStateItem(o, itemType);
							items.add(item);
						}
					}

					if (refresh) {
						adapter.clear();
						if (items != null && items.size() > 0)
							adapter.addItems(items);
						if (adapter.getCount() <= 0) {
							showContentState(ContentStateType.Empty, 0, null);
							listContainer.loadMoreFinish(false, false);
							return;
						} else {
							// Rows are replaced wholesale, so the adapter is invalidated. Posting
							// setSelectionFromTop defers the scroll back to the top until the list
							// has handled the change.
							adapter.notifyDataSetInvalidated();
							listView.post(new Runnable() {
								@Override
								public void run() {
									listView.setSelectionFromTop(0, 0);
								}
							});
						}
					} else {
						adapter.addItems(items);
						adapter.notifyDataSetChanged();
					}

					// more pages only while the server total exceeds what was loaded and the data is not cached
					boolean hasMore = (pageSize < total)
							&& ((page * pageSize) < total) && !isCache;
					// An empty page ends paging even when the total suggests more. For example,
					// with total 45 and pageSize 20, responses at page 0, 1 and 2 all leave
					// hasMore true (0, 20 and 40 are below 45), so page reaches 3 and paging stops
					// only when a page yields no rows.
					if (items == null || items.size() == 0) {
						hasMore = false;
					}
					listContainer.loadMoreFinish(false, hasMore);
					if (hasMore) {
						page++;
					}
				} catch (Exception e) {
					// Parse or adapter failures are only printed. On a refresh, Empty is shown if
					// no rows remain; on a later page, load-more is simply closed.
					e.printStackTrace();

					if (refresh) {
						if (adapter.getCount() == 0) {
							showContentState(ContentStateType.Empty, 0, null);
							listContainer.loadMoreFinish(false, false);
						}
					} else {
						listContainer.loadMoreFinish(false, false);
					}
				}
		}
	};

	@Override
	public void onCreateView() {
		super.onCreateView();
		adapter = new BaseBeanAdapter(getContext());
		adapter.ownerView = this;
		titleBar.setVisibility(View.GONE);
		listContainer.setAutoLoadMore(false);
		listView.setAdapter(adapter);
		// viewParam.index must be a valid SearchResultPageType ordinal and viewParam.data the
		// owning SearchResultPageView, or these lines throw.
		pageType = SearchResultPageType.values()[viewParam.index];
		pageView = (SearchResultPageView) viewParam.data;

		listView.setOnItemClickListener(new OnItemClickProxy(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			ListStateItem item = (ListStateItem) parent.getAdapter().getItem(
					position);
			if (item != null && null != item.data) {
				// Posts event 8200 with the current keyword, which SearchView listens for to add
				// it to its history, then opens the tapped item.
				String keyword = pageView.getKeyword();
				if (!StringUtil.isEmpty(keyword)) {
					EventManager.getInstance().post(8200, 0, 0,
							keyword);
				}
				ViewGT.openItem(getController(), item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(LoadMoreContainer container) {
		// The type codes passed to search are 0 for articles, 1 for topics and 2 for users, the
		// same as in onShow.
		switch (pageType) {
		case ARTICLE:
			API_Discover.search(getKeyword(), 0, page, pageSize, responseListener);
			break;
		case TOPIC:
			API_Discover.search(getKeyword(), 1, page, pageSize, responseListener);
			break;
		case USER:
			API_Discover.search(getKeyword(), 2, page, pageSize, responseListener);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Pull-to-refresh reuses onShow, which re-reads the keyword and requests page 0.
		onShow();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	/**
	 * Resets paging and drops the keyword, so in-flight responses are discarded and the next
	 * onResume reloads.
	 */
	public void clearResults() {
		page = 0;
		keyword = "";
		adapter.clear();
		adapter.notifyDataSetInvalidated();
		DLOG.debug("searchlist", " clear  in " + pageType + "  shonw=" + isViewShown());
	}


	@Override
	protected void showContentState(ContentStateType type, int code, String msg) {
		super.showContentState(type, code, msg);
	}

	@Override
	public void onShow() {
		// Loading is shown only when shouldShowLoading allows it. An empty keyword then replaces
		// it with Empty and skips the request.
		if(shouldShowLoading()){
		showContentState(ContentStateType.Loading, 0, null);}
		String et = getKeyword();
		keyword = et;
		if (StringUtil.isEmpty(et)) {
			showContentState(ContentStateType.Empty, 0, null);
			adapter.setKeyword(null);
			super.onShow();
			return;
		}
		adapter.setKeyword(et);
		page = 0;
		loading = true;
		switch (pageType) {
		case ARTICLE:
			API_Discover.search(keyword, 0, page, pageSize, responseListener);
			break;
		case TOPIC:
			API_Discover.search(keyword, 1, page, pageSize, responseListener);
			break;
		case USER:
			API_Discover.search(keyword, 2, page, pageSize, responseListener);
			break;

		default:
			break;
		}
		super.onShow();
	}
	@Override
	public void onContentStateClick(ContentStateType type, View view) {
		super.onContentStateClick(type, view);
		// Tapping an error state retries the search; taps on Loading or Empty are ignored here.
		if (type != ContentStateType.Loading&&type!=ContentStateType.Empty) {
			onShow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when no keyword was fetched yet or the parent's keyword differs from the
		// one these rows belong to.
		if (!StringUtil.isEmpty(keyword) && keyword.equals(getKeyword())) {
			DLOG.debug("searchlist", " onshow  in " + pageType);
		} else {
			DLOG.debug("searchlist",
					" onshow  in " + pageType + " refresh");
			onShow();
		}
	}

	@Override
	public String getViewName() {
		return TAG;
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	final static String TAG = "TAG";
}
