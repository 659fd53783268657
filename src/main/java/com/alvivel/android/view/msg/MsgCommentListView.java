/*
 * Shows the current user's comment messages as a paged list with pull-to-refresh and manual
 * load-more. loadData resets page to 0 and requests the first page. onLoadMore requests whatever
 * page the shared callback last advanced to. The callback either replaces or appends rows
 * depending on page, then decides whether another page exists. A global event with id 12291
 * carrying "commentfeed" or "replycomment" triggers an automatic refresh. initView must run before
 * any loading, since it binds the adapter and registers the listener that onDetachedFromWindow
 * later removes.
 */
package com.alvivel.android.view.msg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.adapter.MsgMainAdapter.MMItemType;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MsgCommentListView extends BaseListView implements AdapterView.OnItemClickListener {

	MsgMainAdapter adapter = new MsgMainAdapter(getContext());
	
	UserBean user;
	
	/**
	 * Any other action string, or a payload that is not a String, is ignored, so unrelated events
	 * sent on the same id leave the list alone.
	 */
	EventListener listener = new EventListener() {
		
		@Override
		public void onEvent(int eventId, int arg1, int arg2, Object obj) {
			switch (eventId) {
			case 12291:
				if (obj instanceof String) {
					String action = (String) obj;
					if ("commentfeed".equals(action) || "replycomment".equals(action)) {
						refreshLayout.autoRefresh();
					}
				}
				
				break;
			}
		}
	};

	public MsgCommentListView(Context context, ViewParam param) {
		super(context, param);
	}

	/**
	 * Fills in the default no-messages text only for the Empty state when no text is given.
	 * Loading and error states keep whatever text they receive, and nothing is shown when the view
	 * has no content-state layout.
	 */
	@Override
	protected void showContentState(ContentStateType state, int code, String errString) {
		if (this.contentStateLayout != null) {
			if (StringUtil.isEmpty(errString)
					&& state == ContentStateType.Empty) {
				errString = RT.getString(R.string.msg_nomsg);
			}
			this.contentStateLayout.showState(state, code, errString);
		}
	}

	/**
	 * Error states such as NetErr and LoadErr lead straight back into loadData, which starts again
	 * from the first page.
	 */
	@Override
	public void onContentStateChanged(ContentStateType state, View v) {
		super.onContentStateChanged(state, v);
		// 除了空白，其他都可以使用刷新
		if (state != ContentStateType.Loading
				&& state != ContentStateType.Empty) {
			loadData();
		}
	}

	/** 底部加载更多 **/
	@Override
	public void onLoadMore(LoadMoreContainer container) {
		// Requests the page number left by the last successful callback. The final argument is
		// false here, whereas loadData passes !isLoaded().
		API_Comment.getMsgComments(page, pageSize, callback, false);
	}

	@Override
	public void onRefresh(PtrFrameLayout frame) {
		loadData();
	}

	@Override
	public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	/**
	 * page is the next page to request: loadData resets it to 0, and the callback increments it
	 * only when another page exists. pageSize is the item count asked for per request.
	 */
	int page = 0, pageSize = 20;

	@Override
	public void loadData() {
		// The full loading state is shown only before the first load or while an empty or error
		// state is already on screen. A pull-to-refresh over existing rows keeps them visible
		// until the response arrives.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		// Resetting page makes the callback replace the adapter's rows instead of appending to
		// them.
		page = 0;
		API_Comment.getMsgComments(page, pageSize, callback, !isLoaded());
		super.loadData();
	}

	@Override
	public String getPageName() {
		return "MsgCommentListView";
	}

	JSONResponse callback = new JSONResponse() {

		@Override
		public void onResponse(JSONObject json, int errcode, String errstr,
				boolean cache) {
			// Every response first clears the state view and closes both the refresh header and
			// the load-more footer, so neither stays open after a failure.
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);
			if (json != null && errcode == 0) {
				int total = json.optInt("total");
				ArrayList<CommentBean> list = CommentBean.parseList(json
						.optJSONArray("comments"));
				ArrayList<ListStateItem> feeds = new ArrayList<ListStateItem>();
				if (list != null) {
					for (CommentBean comment : list) {
						feeds.add(new ListStateItem(comment, MMItemType.MSG_COMMENT.ordinal()));
					}
				}
				// Page 0 replaces all rows, and an empty first page shows the Empty state with the
				// default text.
				if (page == 0) {
					adapter.clear();
					adapter.addItems(feeds);
					adapter.notifyDataSetInvalidated();
					if (feeds == null || feeds.size() == 0) {
						showContentState(ContentStateType.Empty, 0, null);
					}
				} else {
					adapter.addItems(feeds);
					adapter.notifyDataSetChanged();
				}

				// Example with pageSize 20: total 45 at page 0 gives 20 < 45 and 0 < 45, so
				// load-more is offered and page becomes 1. With total 15, 20 < 15 fails, so no
				// further page is offered.
				boolean hasNextPage = (pageSize < total && page * pageSize < total);
				// A cached response never offers load-more or advances page.
				if (cache) {
					hasNextPage = false;
				}
				refreshLayout.loadMoreFinish(false, hasNextPage);
				if (hasNextPage) {
					page += 1;
				}
			} else {
				// A failure replaces the list with an error state only when nothing is displayed
				// yet; otherwise the existing rows stay. errcode -2 maps to NetErr and any other
				// code to LoadErr.
				if (page == 0 && adapter.getCount() == 0) {
					ContentStateType type = (errcode == -2 ? ContentStateType.NetErr
							: ContentStateType.LoadErr);
					showContentState(type, 0, null);
				}
			}
		}
	};

	@Override
	public Object getTag() {
		return getPageName();
	}

	@Override
	public void initView() {
		super.initView();
		
		// viewParam.data must be a UserBean or null, or the cast throws.
		user = (UserBean)viewParam.data;
		
		adapter.ownerView = this;
		listView.setAdapter(adapter);

		refreshLayout.setAutoLoadMore(false);

		listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));

		getController().attach(this);
		
		// Registered here and removed in onDetachedFromWindow, so the shared EventManager stops
		// calling this view once it leaves the window.
		EventManager.getInstance().register(12291, listener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager.getInstance().unregister(12291, listener);	
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			ListStateItem stateItem = (ListStateItem) parent.getAdapter().getItem(position);
			// Only comments with a non-zero feedId open anything: their feed. Exceptions are printed
			// and the click is dropped.
			if (stateItem != null && stateItem.data != null && stateItem.data instanceof CommentBean) {
				CommentBean commentBean = (CommentBean)stateItem.data;
				if (commentBean.feedId != 0){
					ViewGT.openFeedById(getController(), commentBean.feedId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
