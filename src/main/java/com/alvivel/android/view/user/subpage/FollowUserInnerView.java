/*
 * Shows the users followed by the user from the view param as a paged, pull-to-refresh list.
 * onCreate stores that user and attaches the adapter; refresh sets page to 0 and requests the
 * first page, and onLoadMore requests the page value the handler last stored. The shared handler
 * rebuilds the rows on page 0, appends on later pages and bumps page only while more users remain.
 * Empty and error screens come from showContentState, and their retry button runs refresh.
 */
package com.alvivel.android.view.user.subpage;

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

public class FollowUserInnerView extends BaseListView implements AdapterView.OnItemClickListener {

	public FollowUserInnerView(Context context, ViewParam t) {
		super(context, t);
	}

	@Override
	public String getTagName() {
		return "FollowUserInnerView";
	}

	BaseBeanAdapter adapter = new BaseBeanAdapter(getContext());

	UserBean user;

	int page = 0;
	int pageSize = 20;

	/**
	 * The reply is matched to page as it stands on arrival, so a refresh that reset page turns a
	 * pending reply into a first-page replace.
	 */
	JSONResponse responseHandler = new JSONResponse() {
		@Override
		public void onResponse(JSONObject jsonObject, int mErr, String mErrmsg, boolean cached) {
			hideContentState();
			refreshLayout.refreshComplete();
			// Closing load-more first means any failed or empty reply leaves no further page
			// offered; a successful one reopens it with hasMore.
			refreshLayout.loadMoreFinish(false, false);
			if (jsonObject != null && mErr == 0) {
				int total = jsonObject.optInt("total");
				ArrayList<UserBean> users = UserBean.parseList(jsonObject.optJSONArray("users"));
				ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
				if (users != null) {
					for (UserBean us : users) {
						ListStateItem it = new ListStateItem(us, BaseBeanAdapter.BBItemType.USER.ordinal());
						items.add(it);
					}
				}
				if (page == 0) {
					adapter.clearData();
					adapter.addData(items);
					adapter.notifyDataSetInvalidated();
					if (items == null || items.size() == 0) {
						showContentState(ContentStateType.Empty, 0, null);
					}
				} else {
					adapter.addData(items);
					adapter.notifyDataSetChanged();
				}
				// With pageSize 20 and total 30: page 0 gives 20<30 and 0<30, so page becomes 1;
				// page 1 gives 20<30, so page becomes 2; page 2 gives 40<30, false, and loading
				// ends. A cached reply never advances page, and a total of 20 or less ends after
				// one page.
				boolean hasMore = (pageSize < total && page * pageSize < total && !cached);
				refreshLayout.loadMoreFinish(false, hasMore);
				if (hasMore) {
					page++;
				}
			} else {
				// Only a failed first page with an empty list shows the error screen; rows already
				// shown are left in place.
				if (page == 0 && adapter.getCount() == 0) {
					// -2 means the network is unavailable
					ContentStateType state = (mErr == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr);
					showContentState(state, 0, null);
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
		// Rows whose data is missing or is not a UserBean are ignored; the bean itself, not its
		// list item, goes to openItem.
		if (item == null || item.data == null || !(item.data instanceof UserBean))
			return;
		UserBean user = (UserBean) item.data;
		ViewGT.openItem(getController(), (Object) user);
	}

	@Override
	public Object getTag() {
		return getTagName();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		titleBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		user = (UserBean) viewParam.data;

		adapter.ownerView = this;
		listView.setAdapter(adapter);
		refreshLayout.setAutoLoadMore(false);
		listView.setOnItemClickListener(new OnItemClickProxy(this));
	}

	@Override
	protected void showContentState(ContentStateType state, int errorCode, String msg) {
		if (contentStateLayout != null) {
			msg = (StringUtil.isEmpty(msg) && state == ContentStateType.Empty ? RT.getString(R.string.list_user_empty) : msg);
			contentStateLayout.showState(state, errorCode, msg);
		}
	}

	@Override
	public void onStateButtonClick(ContentStateType state, View view) {
		super.onStateButtonClick(state, view);
		// Retry runs only for error states; tapping the loading or empty state does not refresh.
		if (state != ContentStateType.Loading && state != ContentStateType.Empty) {
			refresh();
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Uses the list view rather than the content argument to decide whether a pull may start.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		refresh();
	}

	@Override
	public void onLoadMore(LoadMoreContainer container) {
		API_User.getMyFollowList(user.id, page, pageSize, responseHandler, false);
	}

	@Override
	public void refresh() {
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		page = 0;
		// page is zeroed first so the reply replaces the rows; the last argument is true only
		// before the view has loaded.
		API_User.getMyFollowList(user.id, page, pageSize, responseHandler, !isLoaded());
		super.refresh();
	}
}
