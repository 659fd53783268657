/*
 * Shows system messages as a paged pull-to-refresh list. init wires the adapter and click handler
 * and subscribes a listener that refreshes on "system" events; onDetachedFromWindow unsubscribes
 * it. refresh and onLoadMore share the page counter and request the list through API_System, and
 * both replies arrive in responseHandler. That handler replaces or appends adapter rows, advances
 * page, and switches between the content, empty and error states. On a first page with rows, it
 * also passes the first message to MsgMgr as the latest system entry.
 */
package com.alvivel.android.view.msg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.adapter.MsgMainAdapter.MMItemType;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.api.API_System;
import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.MsgSystemBean;
import com.alvivel.android.logic.bean.UserBean;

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

public class MsgSystemListView extends BaseListView implements
		AdapterView.OnItemClickListener {
	UserBean user;
	MsgMainAdapter adapter = new MsgMainAdapter(getContext());
	/**
	 * Refreshes only when event 12291 carries the string "system"; other payloads and codes are
	 * ignored.
	 */
	EventListener listener = new EventListener() {
		@Override
		public void onEvent(int eventCode, int from, int to, Object data) {
			switch (eventCode) {
			case 12291:
				if ("system".equals(data))
					ptrContainer.autoRefresh();
				break;
			default:
				break;
			}
		}
	};

	public MsgSystemListView(Context context, ViewParam viewParam) {
		super(context, viewParam);
		
	}

	/**
	 * Substitutes a resource string when the Empty state has no message; does nothing while
	 * contentStateLayout is null.
	 */
	@Override
	protected void showContentState(ContentStateType type, int id, String message) {
		if (contentStateLayout != null) {
			if (StringUtil.isEmpty(message)
					&& type == ContentStateType.Empty)
				message = RT.getString(2131165206);
			contentStateLayout.showState(type, id, message);
		}
	}

	/**
	 * A tap on an error state view retries the load; Loading and Empty taps only reach the
	 * superclass.
	 */
	@Override
	public void onStateViewClick(ContentStateType newStateType, View contentView) {
		super.onStateViewClick(newStateType, contentView);
		if (newStateType != ContentStateType.Loading && newStateType != ContentStateType.Empty) {
			refresh();
		}
	}

	/**
	 * Load-more starts disabled; the listener added last stays registered until
	 * onDetachedFromWindow removes it.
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

	/**
	 * The row type indexes MMItemType by ordinal; assistant and system rows both hold a
	 * MsgSystemBean and open it. A failed cast or lookup is printed and the tap ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			ListStateItem item = (ListStateItem) parent.getAdapter().getItem(
					position);
			MMItemType type = MMItemType.values()[item.itemType];
			switch (type) {
			case MSG_ASSISTANT:
			case MSG_SYSTEM:
				MsgSystemBean msg = (MsgSystemBean) item.data;
				MsgSystemBean.open(getController(), msg);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * page is the next index to request; refresh resets it to 0 and responseHandler advances it,
	 * so it also tells the handler whether a reply replaces or appends rows.
	 */
	int page = 0;
	int pageSize = 20;

	@Override
	public void refresh() {
		boolean loadcache = false;
		// Full-screen Loading shows only before the first load or while a state view already
		// covers the list.
		if (!isLoaded() || isContentStateShowing())
			showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
		page = 0;
		// cached data is only requested before the first load
		API_System.getMsgList("system", page, pageSize, responseHandler,
				!isLoaded() ? true : loadcache);
		super.refresh();
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		refresh();
	}

	/**
	 * Asks for the current page without cache; page was already advanced by the last reply that
	 * found more data.
	 */
	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		API_System.getMsgList("system", page, pageSize, responseHandler, false);
	}

	/**
	 * Allows pull-to-refresh only when listView cannot scroll further up.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	JSONResponse responseHandler = new JSONResponse() {
		@Override
		public void onResponse(JSONObject response, int error, String errmsg,
				boolean cache) {
			// Clears the overlay and both progress indicators before parsing, so they stop even on
			// an error reply.
			hideContentState();
			ptrContainer.refreshComplete();
			ptrContainer.loadMoreFinish(false, false);
			boolean hasMore = false;
			if (response != null && error == 0) {
				int total = response.optInt("total");
				JSONArray items = response.optJSONArray("list");
				ArrayList<ListStateItem> data = new ArrayList<ListStateItem>();
				ArrayList<MsgSystemBean> clist = MsgSystemBean.parseList(items);
				// Every parsed message becomes an MSG_ASSISTANT row, which onItemClick opens like
				// a system row.
				if (clist != null)
					for (MsgSystemBean msg : clist)
						data.add(new ListStateItem(msg,
								MMItemType.MSG_ASSISTANT.ordinal()));
				// A page-0 reply replaces all rows; later pages are appended.
				if (page == 0) {
					adapter.clearItems();
					adapter.addItems(data);
					adapter.notifyDataSetInvalidated();
					if (data == null || data.size() == 0) {
						showContentState(ContentStateLayout.ContentStateType.Empty, 0, null);
					}else{
						// Only the first row is passed to MsgMgr; any failure here is swallowed so
						// the list still shows.
						try {
							MsgSystemBean firstMsg = (MsgSystemBean) data.get(0).data;
							MsgPushBean msgPush = new MsgPushBean();
							msgPush.msgType = "system";
							msgPush.title = firstMsg.title;
							msgPush.pushTime =firstMsg.pushTime;
							MsgMgr.getInstance().updateLatest(msgPush);
						} catch (Exception e) {
						}
					}
				} else {
					adapter.addItems(data);
					adapter.notifyDataSetChanged();
				}
				// Cached replies never enable load-more. Example: total 45, pageSize 20, first
				// live reply gives 20<45 and 0<45, so page becomes 1 and the next onLoadMore
				// fetches page 1; total 20 fails 20<20 and stops.
				if (pageSize < total && page * pageSize < total && cache == false) {
					hasMore = true;
				}
				ptrContainer.loadMoreFinish(false, hasMore);
				if (hasMore)
					page++;
			} else {
				// Code -2 shows NetErr and any other failure LoadErr, but only while nothing is
				// listed; a failed later page keeps existing rows.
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
		return MsgSystemListView.class.getSimpleName();
	}
}
