/*
 * Shows an MTN ranking of users beneath a header that displays activity details. refresh sends two
 * independent requests: the ranking through API_Active.getMtnRanking into rankResponse, and the
 * activity info into activeInfoResponse. Each callback updates only its own part, the list or the
 * header. The ranking is a single unpaged list that each success replaces whole, and activeData is
 * shared by init, refresh and the info callback. Tapping a row opens that user's profile.
 */
package com.alvivel.android.view.mtn;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MtnRankAdapter;
import com.alvivel.android.logic.api.API_Active;
import com.alvivel.android.logic.bean.ActiveBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.header.MtnRankHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.CodePullHandler;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * MTN币排行榜列表
 */
public class MtnRankingListView extends BaseListView implements AdapterView.OnItemClickListener {

	/** 适配器 */
	MtnRankAdapter adapter;
	
	/** 头部控件 */
	MtnRankHeader header;
	
	/**
	 * Activity shown in the header; init takes it from viewParam.data, and the info callback
	 * creates it or fills it in.
	 */
	ActiveBean activeData;
	
	public MtnRankingListView(Context context, ViewParam params) {
		super(context, params);
	}
	
	/** 数据加载回调 */
	JSONResponse rankResponse = new JSONResponse() {
		
		@SuppressWarnings("unchecked")
		public void onResponse(final JSONObject json, int errCode, final String msg, boolean cache) {
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);
			
			// Success is judged by errCode alone; on failure the earlier rows stay.
			if (errCode == 0) {
				final ArrayList<ListStateItem> itemArray = new ArrayList<ListStateItem>();
				final JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i ++) {
						final JSONObject item = list.optJSONObject(i);
						// Each entry is read on its own, so a null entry or a bad user object is
						// dropped without stopping the rest.
						try {
							final double mtn = item.optDouble("mtn", 0);
							
							final UserBean user = 
									(item.has("user")) ? 
									(new UserBean().fromJson(item.optJSONObject("user")))
									: 
									(null);
							
							if (user != null && user.id > 0) {
								final ListStateItem listItem = new ListStateItem(user, 0);
								// extra carries the entry's mtn, or 0 when the field is missing.
								listItem.extra = mtn;
								itemArray.add(listItem);
							}
						} catch (Exception e) {
						}
					}
				}
				
				adapter.clearItems();
				adapter.addItems(itemArray);
				adapter.notifyDataSetInvalidated();
			}
		}
	};
	
	/** 活动详情回调 */
	JSONResponse activeInfoResponse = new JSONResponse() {
		
		@SuppressWarnings("unchecked")
		public void onResponse(final JSONObject json, int errCode, final String msg, boolean cache) {
			
			if (errCode == 0) {
				if (activeData == null)
					activeData = new ActiveBean();
				
				activeData.parseJson(json);
				header.setData(activeData, 0, null);
			}
		}
	};
	
    @Override
    protected void showContentState(ContentStateType stateType, int errCode, String msg) {
        if (contentStateLayout != null) {
            String title = msg;

            if(StringUtil.isEmpty(title) && ContentStateType.Empty == stateType){
                title = RT.getString(R.string.prompt_empty_list);
            }

            contentStateLayout.showState(stateType, errCode, title);
        }
    }
	
	@Override
	public void onContentStateClick(ContentStateType stateType, View clickView) {
		super.onContentStateClick(stateType, clickView);
		if (stateType != ContentStateType.Loading && stateType != ContentStateType.Empty) {
			refresh();
		}
	}
	
	@Override
	public void onPullRefresh(PtrFrameLayout ptr) {
		refresh();
	}
	
	@Override
	public void onLoadNextPage(LoadMoreContainer loadMoreContainer) {
	}
	
	@Override
	public void refresh() {
		// When activity data is already at hand, the header is redrawn at once and no Loading
		// state covers it. Otherwise Loading appears on first load or when a state view is
		// showing.
		if (activeData != null) {
			header.setData(activeData, 0, null);
		} else if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		
		// !isLoaded() goes to the ranking request only; the activity request takes no such flag.
		API_Active.getMtnRanking(rankResponse, !isLoaded());
		API_Active.getActiveInfo(activeInfoResponse);
		
		super.refresh();
	}
	
	@Override
	public void destroy() {
		super.destroy();

		// After the base teardown, any running pull indicator is stopped, with exceptions
		// swallowed.
		try {
			if (refreshLayout != null)
				refreshLayout.refreshComplete();
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id) {
		// Once a header is added, ListView.getAdapter() returns the header-wrapping adapter, so
		// position counts the header row too. The header itself yields null, and that click is
		// ignored.
		final ListStateItem obj = (ListStateItem)parents.getAdapter().getItem(position);				
			
		if (obj != null && obj.data != null && obj.data instanceof UserBean) {
			final UserBean user = (UserBean)(obj.data);
			ViewGT.openUserInfo(getController(), user);
		}
	}

	@Override
	public void init() {
		setContentView(R.layout.mtn_ranking_list);
		initListView();

		refreshLayout.setPullHandler(this);

		titleBar.setBackgroundColor(-9817891);
		header = new MtnRankHeader(getContext());
		listView.addHeaderView(header);

		adapter = new MtnRankAdapter(getContext());
		listView.setAdapter(adapter);
		// No paging: auto load-more is off, and onLoadNextPage does nothing.
		refreshLayout.setAutoLoadMore(false);
		listView.setOnItemClickListener(new OnItemClickProxy(this));

		contentStateLayout.setStateColor(-3026221);
		
		try {
			// A param that is not an ActiveBean throws here and leaves activeData null, so the
			// first refresh shows Loading instead of drawing the header.
			activeData = (ActiveBean)(viewParam.data);
		} catch (Exception e) {
		}
	}
}
