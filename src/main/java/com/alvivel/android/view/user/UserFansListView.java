/*
 * Lists the fans of one user in pages of 20, with pull to refresh and a load-more footer. refresh
 * resets page to 0 and calls API_User.getFansList, onLoadMore asks for the current page, and both
 * replies go to the one shared responseHandler. The handler replaces the rows for page 0 or
 * appends them otherwise, then advances page only when more remain. Empty and error states go
 * through showContentState, which supplies the user-list empty text.
 */
package com.alvivel.android.view.user;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * 粉丝列表：关注了某个用户（viewParam.data 的 UserBean）的用户，每页 20 个，可下拉刷新和加载更多
 */
public class UserFansListView extends BaseListView implements AdapterView.OnItemClickListener {

	BaseBeanAdapter adapter = new BaseBeanAdapter(getContext());

	UserBean user;

	/** 下一次请求的页；刷新时归零，应答表明还有更多时前进 */
	int page = 0;
	int pageSize = 20;

	public UserFansListView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "UserFansListView";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		bottomBar.setVisibility(View.GONE);
		// viewParam.data must be a UserBean, since refresh and onLoadMore read user.id.
		user = (UserBean) viewParam.data;

		adapter.ownerView = this;
		listView.setAdapter(adapter);
		refreshLayout.setAutoLoadMore(false);
		listView.setOnItemClickListener(new OnItemClickProxy(this));
	}

	JSONResponse responseHandler = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean cached) {
			// Runs on every reply; on failure the rows already shown stay, and only an empty first
			// page shows an error state.
			hideContentState();
			refreshLayout.refreshComplete();
			// Ends the footer before the outcome is known; on success it is finished again with
			// the real hasMore value.
			refreshLayout.loadMoreFinish(false, false);
			if (json != null && errno == 0) {
				int total = json.optInt("total");
				ArrayList<UserBean> users = UserBean.parseList(json.optJSONArray("users"));
				ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
				if (users != null) {
					for (UserBean u : users) {
						items.add(new ListStateItem(u, BaseBeanAdapter.BBItemType.USER.ordinal()));
					}
				}
				// page is still the requested page here, because it only advances after this
				// block.
				if (page == 0) {
					adapter.clearData();
					adapter.addData(items);
					adapter.notifyDataSetInvalidated();
					if (items.size() == 0) {
						showContentState(ContentStateType.Empty, 0, null);
					}
				} else {
					adapter.addData(items);
					adapter.notifyDataSetChanged();
				}
				// 收到的是第 page 页，后面还有时才允许加载更多；缓存的应答不加载更多
				boolean hasMore = !cached && (page + 1) * pageSize < total;
				// With total 45: page 0 gives 20 < 45, so more is allowed and page becomes 1; page
				// 2 gives 60 < 45, false, so loading stops.
				refreshLayout.loadMoreFinish(false, hasMore);
				if (hasMore) {
					page++;
				}
			} else if (page == 0 && adapter.getCount() == 0) {
				// -2 表示没有网络
				showContentState(errno == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr, 0, null);
			}
		}
	};

	@Override
	protected void showContentState(ContentStateType state, int errorCode, String msg) {
		if (contentStateLayout != null) {
			// Fills in the default text only for the Empty state when no message was given.
			msg = (StringUtil.isEmpty(msg) && state == ContentStateType.Empty ? RT.getString(R.string.list_user_empty) : msg);
			contentStateLayout.showState(state, errorCode, msg);
		}
	}

	@Override
	public void onStateButtonClick(ContentStateType state, View view) {
		super.onStateButtonClick(state, view);
		// 只有出错状态点了重试
		if (state != ContentStateType.Loading && state != ContentStateType.Empty) {
			refresh();
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Pull to refresh starts only when the list itself is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		refresh();
	}

	@Override
	public void onLoadMore(LoadMoreContainer container) {
		// Requests the page that the last successful reply advanced to.
		API_User.getFansList(user.id, page, pageSize, responseHandler, false);
	}

	@Override
	public void refresh() {
		// The loading state covers the list only on the first load, or when an empty or error
		// state is already up, so a pull refresh over filled rows keeps them visible.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		// Reset before the request so the reply handler replaces the list instead of appending to
		// it.
		page = 0;
		API_User.getFansList(user.id, page, pageSize, responseHandler, !isLoaded());
		super.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Looks the row up in the AdapterView's own adapter, so the position matches whatever
		// adapter the list actually holds.
		ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
		if (item != null && item.data instanceof UserBean) {
			ViewGT.openItem(getController(), item.data);
		}
	}
}
