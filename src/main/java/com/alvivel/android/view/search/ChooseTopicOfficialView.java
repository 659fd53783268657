/*
 * Lists official topics for picking one. refresh resets to page 0 and requests a page of all
 * topics. Each reply keeps only official ones, replaces or extends the list, and advances page
 * only while more remain, so onLoadNextPage fetches the next unseen page. A row tap hands its
 * TopicBean to the listener from viewParam.data and closes.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.PublishChooseTopicAdapter;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * 选择官方话题：列出官方话题（TopicBean.type 为 1），点一行即选中，交给 viewParam.data 的
 * ChooseTopicAndCreateView.ChooseTopicListener 并关闭。行里的勾选按钮在本页隐藏（见 TopicInPublishChooseCell）。
 */
public class ChooseTopicOfficialView extends BaseListView implements AdapterView.OnItemClickListener {

	/** 官方话题的类型 */
	static final int TYPE_OFFICIAL = 1;

	PublishChooseTopicAdapter adapter = new PublishChooseTopicAdapter(getContext());

	/**
	 * Cleared after the first choice, so it is called at most once.
	 */
	ChooseTopicAndCreateView.ChooseTopicListener listener;

	/** 下一次请求的全部话题的页 */
	int page = 0;
	/**
	 * Topics per request; together with the reply's total it decides whether more pages remain.
	 */
	int pageSize = 50;

	public ChooseTopicOfficialView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "ChooseTopicOfficialView";
	}

	@Override
	public void onCreate() {
		bottomBar.setVisibility(View.GONE);
		if (viewParam.data instanceof ChooseTopicAndCreateView.ChooseTopicListener) {
			listener = (ChooseTopicAndCreateView.ChooseTopicListener) viewParam.data;
		}
		adapter.ownerView = this;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));
		refreshLayout.setAutoLoadMore(false);
	}

	/**
	 * 全部话题分页到达，只留官方话题；页里没有官方话题也照样可以继续加载
	 */
	JSONResponse topicResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean cached) {
			// All loading indicators end before the reply is checked, so a failure leaves no
			// spinner.
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);
			if (json == null || errno != 0) {
				// An error screen shows only when nothing is listed; otherwise the rows stay and
				// the failure is silent.
				if (page == 0 && adapter.getCount() == 0) {
					// errno -2 gives the network error state; any other failure gives the load
					// error state.
					showContentState(errno == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr, 0, null);
				}
				return;
			}
			ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
			ArrayList<TopicBean> topics = TopicBean.parseList(json.optJSONArray("topics"));
			if (topics != null) {
				for (TopicBean t : topics) {
					if (t.type == TYPE_OFFICIAL) {
						items.add(new ListStateItem(t, 0));
					}
				}
			}
			// Page 0 replaces the rows; later pages append.
			if (page == 0) {
				adapter.clear();
			}
			adapter.addItems(items);
			adapter.notifyDataSetChanged();
			// Counts against the total of all topics. With total 120, pages 0 and 1 have more (50
			// and 100 are below 120) and page 2 does not (150). A cached reply never reports more.
			boolean hasMore = !cached && (page + 1) * pageSize < json.optInt("total");
			refreshLayout.loadMoreFinish(false, hasMore);
			if (hasMore) {
				page++;
			} else if (adapter.getCount() == 0) {
				showContentState(ContentStateType.Empty, 0, null);
			}
		}
	};

	@Override
	protected void showContentState(ContentStateType type, int code, String msg) {
		if (contentStateLayout != null) {
			if (StringUtil.isEmpty(msg) && type == ContentStateType.Empty) {
				msg = RT.getString(R.string.prompt_empty_list);
			}
			contentStateLayout.showState(type, code, msg);
		}
	}

	@Override
	public void onStateButtonClick(ContentStateType type, View view) {
		// Only error states retry; loading and empty states ignore the button.
		if (type != ContentStateType.Loading && type != ContentStateType.Empty) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		// The full loading screen shows on first load or while a state screen is up.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		page = 0;
		// The last argument is true only before the first load.
		API_Topic.requestTopicPage(page, pageSize, topicResponse, !isLoaded());
		super.refresh();
	}

	@Override
	public void onPullRefresh(PtrFrameLayout frame) {
		refresh();
	}

	@Override
	public void onLoadNextPage(LoadMoreContainer container) {
		API_Topic.requestTopicPage(page, pageSize, topicResponse, false);
	}

	/**
	 * 选中后只交出一次，然后关闭
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getAdapter().getItem(position);
		if (!(o instanceof ListStateItem) || !(((ListStateItem) o).data instanceof TopicBean)) {
			return;
		}
		if (listener != null) {
			listener.onTopicChosen((TopicBean) ((ListStateItem) o).data);
			listener = null;
		}
		// Closes even when there is no listener or it was already used.
		close();
	}
}
