/*
 * Shows upvote entries as a paged pull-to-refresh list. init wires the adapter and click handler
 * and subscribes a listener that refreshes on "upvotefeed" or "upvotecomment" events;
 * onDetachedFromWindow removes it. refresh and onLoadMore share a page counter and request upvotes
 * through API_Comment. responseHandler turns each upvote into a row holding the upvoting user, its
 * time and the upvoted feed or comment, then replaces or appends rows and picks the content, empty
 * or error state. Tapping a row opens the feed behind it.
 */
package com.alvivel.android.view.msg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.adapter.MsgMainAdapter.MMItemType;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MsgUpvoteListView extends BaseListView implements
		AdapterView.OnItemClickListener {
	UserBean user;
	MsgMainAdapter adapter = new MsgMainAdapter(getContext());
	/**
	 * Either upvote event string triggers a refresh, since both kinds of entry share this list.
	 */
	EventListener listener = new EventListener() {
		@Override
		public void onEvent(int eventCode, int from, int to, Object data) {
			switch (eventCode) {
			case 12291:
				if ("upvotefeed".equals(data) || "upvotecomment".equals(data))
					ptrContainer.autoRefresh();
				break;
			default:
				break;
			}
		}
	};

	public MsgUpvoteListView(Context context, ViewParam viewParam) {
		super(context, viewParam);
	}

	/**
	 * Uses a resource string for an Empty state without a message; skipped while
	 * contentStateLayout is null.
	 */
	@Override
	protected void showContentState(ContentStateType type, int id, String message) {
		if (contentStateLayout != null) {
			if (StringUtil.isEmpty(message) &&	type == ContentStateType.Empty)
				message = RT.getString(2131165206);
			contentStateLayout.showState(type, id, message);
		}
	}

	/**
	 * Only error state taps retry; Loading and Empty go to the superclass alone.
	 */
	@Override
	public void onStateViewClick(ContentStateType newStateType, View contentView) {
		super.onStateViewClick(newStateType, contentView);
		if (newStateType != ContentStateType.Loading && newStateType != ContentStateType.Empty) {
			refresh();
		}
	}

	/**
	 * The listener registered here is removed only in onDetachedFromWindow, so the two calls stay
	 * paired.
	 */
	@Override
	public void init() {
		super.init();
		user = (UserBean) viewParam.data;
		adapter.ownerView = this;
		listView.setAdapter(adapter);
		ptrContainer.setLoadMoreEnable(false);
		listView.setOnItemClickListener(new OnItemClickProxy(this));
		getController().attach(this);
		EventManager.getInstance().addListener(12291, listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager.getInstance().removeListener(12291, listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			ListStateItem item = (ListStateItem) parent.getAdapter().getItem(
					position);
			// Rows lacking data or extra are ignored; extra holds the FeedBean or CommentBean set
			// by responseHandler.
			if (item != null && item.data != null && item.extra != null) {
				int fid = 0;
				// A feed row uses its own id, a comment row the id of the feed it belongs to.
				if (item.extra instanceof FeedBean)
					fid = ((FeedBean) item.extra).id;
				else if (item.extra instanceof CommentBean)
					fid = ((CommentBean) item.extra).feedId;
				// An id of 0 means no feed could be resolved, so nothing opens.
				if (fid != 0)
					ViewGT.openFeedById(getController(), fid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * page is the next index to fetch: reset to 0 by refresh, advanced by responseHandler, and
	 * read there to choose between replacing and appending.
	 */
	int page = 0;
	int pageSize = 20;

	@Override
	public void refresh() {
		boolean loadcache = false;
		// Full-screen Loading appears only before the first load or while a state view is already
		// showing.
		if (!isLoaded() || isContentStateShowing())
			showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
		page = 0;
		// cached data is only requested before the first load
		API_Comment.getUpvoteList(page, pageSize, responseHandler, !isLoaded() ? true : loadcache);
		super.refresh();
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		refresh();
	}

	/**
	 * Fetches the page index left by the last reply that reported more data, never from cache.
	 */
	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		API_Comment.getUpvoteList(page, pageSize, responseHandler, false);
	}

	/**
	 * Pull-to-refresh starts only when listView is at its top.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	JSONResponse responseHandler = new JSONResponse() {
		@Override
		public void onResponse(JSONObject response, int error, String errmsg,
				boolean cache) {
			// Overlay and progress indicators are reset first, so they stop for error replies too.
			hideContentState();
			ptrContainer.refreshComplete();
			ptrContainer.loadMoreFinish(false, false);
			boolean hasMore = false;
			if (response != null && error == 0) {
				int total = response.optInt("total");
				JSONArray items = response.optJSONArray("upvotes");
				ArrayList<ListStateItem> data = new ArrayList<ListStateItem>();
				// A missing or empty "upvotes" array leaves data empty, which page 0 shows as the
				// Empty state.
				if(items != null && items.length() > 0)
					for (int i = 0; i < items.length(); i ++){
						// Each entry is parsed on its own; an exception skips only that entry.
						try {
							JSONObject upvoteJsonObj = items.optJSONObject(i);
							UserBean user = new UserBean()
									.parse(upvoteJsonObj.optJSONObject("user"));
							// The row's data is the upvoting user; onItemClick requires it to be
							// non-null.
							ListStateItem li = new ListStateItem(user,
									MMItemType.MSG_UPVOTE.ordinal());
							// state carries the upvote time, 0 when absent.
							li.state = upvoteJsonObj.optInt("time", 0);
							// "feed" is checked before "comment", so an entry with both becomes a
							// feed row.
							if (upvoteJsonObj.has("feed")) {
								FeedBean f = new FeedBean().parseJson(upvoteJsonObj
										.optJSONObject("feed"));
								li.extra = f;
							} else if (upvoteJsonObj.has("comment")) {
								CommentBean c = new CommentBean().parse(upvoteJsonObj
										.optJSONObject("comment"));
								li.extra = c;
							}
							// Entries with neither a feed nor a comment are dropped, since a tap
							// could open nothing.
							if (li.extra != null)
								data.add(li);
						} catch (Exception e) {
						}
					}
				// Page 0 replaces all rows; later pages append.
				if (page == 0) {
					adapter.clearItems();
					adapter.addItems(data);
					adapter.notifyDataSetInvalidated();
					if (data == null || data.size() == 0) {
						showContentState(ContentStateLayout.ContentStateType.Empty, 0, null);
					}
				} else {
					adapter.addItems(data);
					adapter.notifyDataSetChanged();
				}
				// Cached replies never enable load-more. Example: total 30, pageSize 20, first
				// live reply gives 20<30 and 0<30, so page becomes 1; total 15 fails 15<20 and
				// stops.
				if (pageSize < total && page * pageSize < total && cache == false) {
					hasMore = true;
				}
				ptrContainer.loadMoreFinish(false, hasMore);
				if (hasMore)
					page++;
			} else {
				// NetErr for code -2, LoadErr otherwise, shown only while the list is empty; a
				// failed later page keeps loaded rows.
				if (page == 0 && adapter.getCount() == 0) {
					ContentStateType type = error == -2 ? ContentStateType.NetErr
							: ContentStateType.LoadErr;
					showContentState(type, 0, null);
				}
			}
		}
	};

	/**
	 * The tag is the view name, the simple class name.
	 */
	@Override
	public Object getTag() {
		return getViewName();
	}

	@Override
	public String getViewName() {
		return MsgUpvoteListView.class.getSimpleName();
	}
}
