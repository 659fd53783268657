/*
 * Shows the topics followed by the user from the view param as a paged, pull-to-refresh list.
 * onCreate takes that user and wires the adapter. refresh resets page to 0 and asks for the first
 * page, while onLoadMore asks for whatever page the response handler left in page. The shared
 * handler replaces rows for page 0, appends them for later pages, and advances page only while
 * more rows remain. Empty and error screens go through showContentState, whose retry button calls
 * refresh again.
 */
package com.alvivel.android.view.user.subpage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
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

public class FollowTopicInnerView extends BaseListView implements AdapterView.OnItemClickListener {

	public FollowTopicInnerView(Context context, ViewParam t) {
		super(context, t);
	}

	@Override
	public String getTagName() {
		return "FollowTopicInnerView";
	}

	BaseBeanAdapter adapter = new BaseBeanAdapter(getContext());

	UserBean user;

	int page = 0;
	int pageSize = 20;

	/**
	 * The handler reads page when a reply arrives, not when its request was sent, so whether rows
	 * replace or append follows page at that moment.
	 */
	JSONResponse responseHandler = new JSONResponse() {
		@Override
		public void onResponse(JSONObject jsonObject, int mErr, String mErrmsg, boolean cached) {
			hideContentState();
			refreshLayout.refreshComplete();
			// Load-more is closed with no further pages before anything else, so a failed reply
			// leaves the footer stopped; only the success path reopens it below.
			refreshLayout.loadMoreFinish(false, false);
			if (jsonObject != null && mErr == 0) {
				long total = jsonObject.optLong("total");
				ArrayList<TopicBean> topics = TopicBean.parseList(jsonObject.optJSONArray("topics"));
				ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
				if (topics != null) {
					for (TopicBean us : topics) {
						ListStateItem it = new ListStateItem(us, BaseBeanAdapter.BBItemType.TOPIC.ordinal());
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
				// More pages remain only if total exceeds one page, the rows before this page
				// number fewer than total, and the reply is not cached. With pageSize 20 and total
				// 45: page 0 gives 0<45, so page becomes 1; 20<45 gives 2; 40<45 gives 3; then
				// 60<45 is false. A total of 20 or less stops after one page.
				boolean hasMore = (pageSize < total && page * pageSize < total && !cached);
				refreshLayout.loadMoreFinish(false, hasMore);
				if (hasMore) {
					page++;
				}
			} else {
				// The full-screen error appears only when the first page failed with no rows
				// shown; otherwise the current list stays.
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
		try {
			ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
			// Taps on rows without data are ignored, and any exception while opening is only
			// printed.
			if (item == null || item.data == null)
				return;
			ViewGT.openItem(getController(), item);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Only error states retry; the loading and empty states get no refresh here.
		if (state != ContentStateType.Loading && state != ContentStateType.Empty) {
			refresh();
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Asks whether the list view itself, not the content argument, can be pulled down before a
		// refresh gesture starts.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		refresh();
	}

	@Override
	public void onLoadMore(LoadMoreContainer container) {
		API_Topic.getFollowTopics(user.id, page, pageSize, responseHandler, false);
	}

	@Override
	public void refresh() {
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		page = 0;
		// page is reset before the request so its reply is handled as the first page; the last
		// argument is true only while the view has not loaded yet.
		API_Topic.getFollowTopics(user.id, page, pageSize, responseHandler, !isLoaded());
		super.refresh();
	}
}
