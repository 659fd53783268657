/*
 * Shows a single recommendation message built from one request, with no paging. The rows are a
 * time row, a title row, a row holding the whole bean for its video array, and a read notice when
 * the bean reports it was read. Each refresh re-requests and rebuilds all rows through updateList,
 * and onLoadMore does nothing. A successful response that has a title and at least one feed is
 * also recorded with MsgMgr as a "signgirl" message.
 */
package com.alvivel.android.view.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MsgSigngirlAdapter;
import com.alvivel.android.adapter.MsgSigngirlAdapter.SgItemType;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.api.API_Recommend;
import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.SignGirlBean;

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
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MsgSignGirlView extends BaseListView implements AdapterView.OnItemClickListener {

	MsgSigngirlAdapter adapter = new MsgSigngirlAdapter(getContext());
	
	SignGirlBean signGirl;
	
	public MsgSignGirlView(Context context, ViewParam param) {
		super(context, param);
	}

	/**
	 * The default no-messages text replaces only an empty text on the Empty state. When there is
	 * no content-state layout, nothing is shown.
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
	 * Leaving an error state re-requests the whole content through loadData.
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
	 * There is no page counter: every load asks for the full content again, and the callback
	 * replaces all rows.
	 */
	@Override
	public void loadData() {
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		API_Recommend.requestVideos(callback, false);
		super.loadData();
	}

	@Override
	public String getPageName() {
		return "MsgSignGirlView";
	}

	JSONResponse callback = new JSONResponse() {

		@Override
		public void onResponse(JSONObject json, int errcode, String errstr,
				boolean cache) {
			// Load-more is closed on every response and is never reopened, since this view has
			// only one set of rows.
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);
			if (json != null && errcode == 0) {
				// The parsed bean is kept in signGirl, which updateList reads, so parsing must
				// come before the list is rebuilt.
				signGirl = new SignGirlBean().parse(json);
				updateList();
				// The message is recorded only when the title is non-empty and at least one feed
				// exists. Its cover is taken from the first feed.
				if (!TextUtils.isEmpty(signGirl.title) 
						&& signGirl.feeds != null 
						&& signGirl.feeds.size() > 0) {
					MsgPushBean msgBean = new MsgPushBean();
					msgBean.msgType = "signgirl";
					msgBean.title = signGirl.title;
					msgBean.pushTime = signGirl.time;
					try{
						msgBean.cover = signGirl.feeds.get(0).cover;
					}catch (Exception e) {
						// the message is kept without a cover
					}
					MsgMgr.getInstance().addMsg(msgBean);
				}
			} else {
				// Unlike the paged lists, any failure shows the error state, whether or not rows
				// from an earlier load are present. errcode -2 gives NetErr, and anything else
				// gives LoadErr.
				ContentStateType type = (errcode == -2 ? ContentStateType.NetErr
						: ContentStateType.LoadErr);
				showContentState(type, 0, null);
			}
		}
	};

	@Override
	public Object getTag() {
		return getPageName();
	}

	/**
	 * Requires signGirl to be set, as it is right after parsing in the callback. Rows come in a
	 * fixed order: time, title, the bean itself as the VIDEO_ARRAY row, then the read notice only
	 * when hasRead is true. They replace the adapter's previous contents entirely.
	 */
	public void updateList() {
		ArrayList<ListStateItem> feeds = new ArrayList<ListStateItem>();
		feeds.add(new ListStateItem(signGirl.time, SgItemType.TIME.ordinal()));
		feeds.add(new ListStateItem(signGirl.title, SgItemType.TEXT_LEFT.ordinal()));
		feeds.add(new ListStateItem(signGirl, SgItemType.VIDEO_ARRAY.ordinal()));
		if (signGirl.hasRead) {
			feeds.add(new ListStateItem(RT.getString(R.string.msg_signgirl_read), SgItemType.TEXT_LEFT.ordinal()));
		}
		adapter.clear();
		adapter.addItems(feeds);
		adapter.notifyDataSetInvalidated();
	}
	
	@Override
	public void initView() {
		super.initView();

		adapter.ownerView = this;
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.none);

		refreshLayout.setAutoLoadMore(false);

		listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));

		getController().attach(this);
		
		// Reports no further pages before the first response arrives, so the load-more footer
		// starts closed.
		refreshLayout.loadMoreFinish(false, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			ListStateItem stateItem = (ListStateItem) parent.getAdapter().getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
