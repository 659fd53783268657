/*
 * Lists the followers of the user passed in through ViewParam, paging through them with
 * pull-to-refresh and manual load-more. loadData and onLoadMore both request the fans list for
 * user.uid using the shared page counter. A single callback turns each JSON user into a row,
 * replacing the rows on page 0 and appending them otherwise. A 12291 event carrying "follow"
 * refreshes the list. initView must run first, because it sets user from viewParam.data and both
 * requests read user.uid.
 */
package com.alvivel.android.view.msg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.adapter.MsgMainAdapter.MMItemType;
import com.alvivel.android.logic.api.API_User;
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
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MsgNewFansListView extends BaseListView implements AdapterView.OnItemClickListener {

	MsgMainAdapter adapter = new MsgMainAdapter(getContext());
	
	UserBean user;
	
	/**
	 * Only the exact action "follow" refreshes the list. Non-String payloads and other actions on
	 * this id are ignored.
	 */
	EventListener listener = new EventListener() {
		
		@Override
		public void onEvent(int eventId, int arg1, int arg2, Object obj) {
			switch (eventId) {
			case 12291:
				if (obj instanceof String) {
					String action = (String) obj;
					if ("follow".equals(action)) {
						refreshLayout.autoRefresh();
					}
				}
				break;
			}
		}
	};

	public MsgNewFansListView(Context context, ViewParam param) {
		super(context, param);
	}

	/**
	 * Substitutes the default no-messages text only for an Empty state without its own text, and
	 * does nothing when there is no content-state layout.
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
	 * Retrying from an error state goes through loadData, so it always restarts at page 0.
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
		API_User.getFansList(user.uid, page, pageSize, callback, false);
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
	 * page holds the next page to fetch: loadData zeroes it, and the callback adds one only when
	 * more followers remain. pageSize is the number of users requested each time.
	 */
	int page = 0, pageSize = 20;

	@Override
	public void loadData() {
		// The loading state covers the list only on first load or over an empty or error state. A
		// refresh of a filled list leaves its rows on screen.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		page = 0;
		// Because page was just zeroed, the callback will clear the adapter before adding the new
		// followers.
		API_User.getFansList(user.uid, page, pageSize, callback, !isLoaded());
		super.loadData();
	}

	@Override
	public String getPageName() {
		return "MsgNewFansListView";
	}

	JSONResponse callback = new JSONResponse() {

		@Override
		public void onResponse(JSONObject json, int errcode, String errstr,
				boolean cache) {
			// All three indicators are reset before the result is examined, so success and failure
			// both leave no spinner running.
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);
			if (json != null && errcode == 0) {
				int total = json.optInt("total");
				JSONArray arr = json.optJSONArray("users");
				ArrayList<ListStateItem> feeds = new ArrayList<ListStateItem>();
				// A missing or empty "users" array yields no rows. On page 0 that ends in the
				// Empty state below.
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i += 1) {
						JSONObject j = arr.optJSONObject(i);
						UserBean u = new UserBean().parse(j);
						ListStateItem endlItem = new ListStateItem(u, MMItemType.MSG_NEW_FANS.ordinal());
						// Each row's state holds that follower's "time" field, or 0 when it is
						// absent.
						endlItem.state = j.optInt("time", 0);
						feeds.add(endlItem);
					}
				}
				// The first page replaces every row; later pages append to what is already listed.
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

				// With pageSize 20 and total 30: page 0 passes both tests and page becomes 1. With
				// total 20, the check 20 < 20 is false, so load-more is closed at once.
				boolean hasNextPage = (pageSize < total && page * pageSize < total);
				// Cached data never opens load-more, and page stays where it was.
				if (cache) {
					hasNextPage = false;
				}
				refreshLayout.loadMoreFinish(false, hasNextPage);
				if (hasNextPage) {
					page += 1;
				}
			} else {
				// An error only replaces the list when the first page failed and the adapter holds
				// nothing. errcode -2 gives NetErr, and every other code gives LoadErr.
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
		
		// The cast requires viewParam.data to be a UserBean or null; its uid is what every request
		// sends.
		user = (UserBean)viewParam.data;
		
		adapter.ownerView = this;
		listView.setAdapter(adapter);

		refreshLayout.setAutoLoadMore(false);

		listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));

		getController().attach(this);
		
		// This registration is undone in onDetachedFromWindow, which keeps EventManager from
		// calling a detached view.
		EventManager.getInstance().register(12291, listener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager.getInstance().unregister(12291, listener);
	};

	/**
	 * Rows whose data is a UserBean open that user's profile. Other rows, and null items, are
	 * ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListStateItem stateItem = (ListStateItem) parent.getAdapter().getItem(position);
		if (stateItem != null && stateItem.data != null && stateItem.data instanceof UserBean) {
			UserBean u = (UserBean)stateItem.data;
			ViewGT.openUserInfo(getController(), u);
		}
	}
}
