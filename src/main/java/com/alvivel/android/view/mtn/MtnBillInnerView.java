/*
 * Shows a paged list of MTN bill entries under a fixed-height header, with a filter for income
 * (mtn above zero), the rest, or everything. refresh resets page to 0 and requests the first page
 * through API_Order.getBillList, and onLoadNextPage requests the current page; both answers land
 * in responseCallback. The callback splits each batch with classifyItems into three accumulated
 * lists and refills the adapter from the one matching filterType, so setFilterType can switch
 * views without a request. init must run first, since it builds the header and attaches the
 * adapter.
 */
package com.alvivel.android.view.mtn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MtnBillAdapter;
import com.alvivel.android.logic.api.API_Order;
import com.alvivel.android.logic.bean.MtnBillBean;
import com.alvivel.android.view.InnerScrollHeader;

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
import org.lorralix.widget.cobe.ptr.PtrClassicRotateMoveHeader;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrUIHandler;

/**
 * MTN币——流水详情
 */
public class MtnBillInnerView extends BaseListView implements AdapterView.OnItemClickListener, InnerScrollHeader {
	
	/**
	 * Added as the list's first header row, headerHeight tall; it stays null until init, so
	 * getHeaderView returns null before then.
	 */
	public RelativeLayout headerLayout;
	/** 下拉刷新控件 */
	PtrClassicRotateMoveHeader refreshHeader;

	/** 适配器 */
	MtnBillAdapter adapter = new MtnBillAdapter(getContext());

	/** 头部总高度 */
	int headerHeight = 0;

	int tabIndex = 0;
	
	/**
	 * Index of the next page to request; refresh resets it to 0, and it advances only after a
	 * response that allows more.
	 */
	int page = 0;
	
	int pageSize = 20;
	
	/** 1：只显示收入，2：只显示支出，其他：全部 */
	int filterType = 0;
	
	/**
	 * Every item received since the last page-0 response, in arrival order; the two lists below
	 * split the same items by the sign of mtn.
	 */
	ArrayList<ListStateItem> allItems;
	ArrayList<ListStateItem> positiveItems;
	ArrayList<ListStateItem> nonPositiveItems;

	public MtnBillInnerView(Context context, ViewParam params) {
		super(context, params);
	}

	@Override
	public View getHeaderView() {
		return headerLayout;
	}
	
	/**
	 * Rebuilds the shown rows from items already received, with no request; any value other than 1
	 * or 2 shows allItems.
	 */
	public void setFilterType(int tp) {
		filterType = tp;
		
		switch (tp) {
		case 1:
			adapter.clearItems();
			adapter.addItems(positiveItems);
			adapter.notifyDataSetInvalidated();
			break;
		case 2:
			adapter.clearItems();
			adapter.addItems(nonPositiveItems);
			adapter.notifyDataSetInvalidated();
			break;
		default:
			adapter.clearItems();
			adapter.addItems(allItems);
			adapter.notifyDataSetInvalidated();
			break;
		}
	}

	/** 数据加载回调 */
	JSONResponse responseCallback = new JSONResponse() {

		@SuppressWarnings("unchecked")
		public void onResponse(final JSONObject json, int errCode, final String msg, boolean cache) {
			hideContentState();
			// Both indicators stop first, so a failed response leaves load-more off until a later
			// success turns it back on.
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);

			if (json != null && errCode == 0) {
				final long total = json.optLong("total");
				final ArrayList<MtnBillBean> list = MtnBillBean.parseList(json.optJSONArray("list"));
				
				final ArrayList<ListStateItem> itemArray = new ArrayList<ListStateItem>();
				if (list != null) {
					for (MtnBillBean obj : list) {
						itemArray.add(new ListStateItem(obj,0));
					}
				}
				
				// The three lists are cleared only on page 0, so on later pages shortItems holds
				// every page so far and the adapter is refilled with the whole list rather than
				// appended to.
				classifyItems(itemArray);
				final ArrayList<ListStateItem> shortItems;
				switch (filterType) {
				case 1:
					shortItems = positiveItems;
					break;
				case 2:
					shortItems = nonPositiveItems;
					break;
				default:
					shortItems = allItems;
					break;
				}
				
				if (page == 0) {
					adapter.clearItems();
					adapter.addItems(shortItems);
					adapter.notifyDataSetInvalidated();
					
					if (itemArray == null || itemArray.size() == 0) {
						showContentState(ContentStateType.Empty, 0, null);
					}
				} else {
					adapter.clearItems();
					adapter.addItems(shortItems);
					adapter.notifyDataSetChanged();
				}
				
				// More pages remain while the rows already requested are fewer than total and the
				// data is not from cache. With pageSize 20 and total 45: page 0 gives 0<45 and
				// page becomes 1, page 1 gives 20<45, and page 2 gives 40<45. A total of 20 or
				// less never enables load-more.
				boolean canLoadMore = (pageSize < total && page * pageSize < total && cache == false);
				refreshLayout.loadMoreFinish(false, canLoadMore);
				if (canLoadMore)
					page ++;
			} else {
				// The screen is replaced only when nothing is shown yet: -2 maps to NetErr, any
				// other code to LoadErr.
				if (page == 0 && adapter.getCount() == 0) {
					final ContentStateType stateType = errCode == -2 ? ContentStateType.NetErr
							: ContentStateType.LoadErr;
					showContentState(stateType, 0, null);
				}
			}
		}
	};
	
	/**
	 * 按收入/支出分类
	 */
	public void classifyItems(ArrayList<ListStateItem> list) {
		// A null or empty batch returns before the page-0 clear, leaving earlier items in place. A
		// data object that is not an MtnBillBean fails the cast and is dropped. A null data is
		// added to allItems and then throws on mtn, so it reaches neither split list.
		if (allItems == null)
			allItems = new ArrayList<ListStateItem>();
		if (positiveItems == null)
			positiveItems = new ArrayList<ListStateItem>();
		if (nonPositiveItems == null)
			nonPositiveItems = new ArrayList<ListStateItem>();
		if (list == null || list.size() == 0)
			return ;
		if (page == 0){
			allItems.clear();
			positiveItems.clear();
			nonPositiveItems.clear();
		}
		
		for (ListStateItem obj : list) {
			try {
				MtnBillBean bill = (MtnBillBean) obj.data;
				allItems.add(obj);
				if (bill.mtn > 0) {
					positiveItems.add(obj);
				} else {
					nonPositiveItems.add(obj);
				}
			} catch (Exception e) {
			}
		}
	}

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
	public void onLoadNextPage(LoadMoreContainer loadMoreContainer) {
		API_Order.getBillList(page, pageSize, responseCallback, false);
	}

	@Override
	public void onPullRefresh(PtrFrameLayout ptr) {
		refresh();
	}

	@Override
	public boolean canPullToRefresh(PtrFrameLayout ptr, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(ptr, listView, header);
	}

	@Override
	public void refresh() {
		// Loading covers the list only on first load or when a state view is already up; otherwise
		// the current rows stay visible.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		
		page = 0;
		// !isLoaded() goes as the last argument, so only requests made before the first load
		// differ; load-more always passes false.
		API_Order.getBillList(page, pageSize, responseCallback, !isLoaded());
		
		super.refresh();
	}

	@Override
	public Object getTag() {
		return getViewTag();
	}
	
	@Override
	public String getViewTag() {
		return "MtnBillInnerView";
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id) {
	}

	@Override
	public void init() {
		super.init();

		titleBar.setVisibility(View.GONE);
		topDivider.setVisibility(View.GONE);
		refreshLayout.setAutoLoadMore(false);

		// The caller sets the header height in viewParam.objectType; it sizes both the header row
		// and the state view's top margin.
		headerHeight = viewParam.objectType;

		headerLayout = new RelativeLayout(getContext());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
		headerLayout.setLayoutParams(layoutParams);

		listView.addHeaderView(headerLayout);
		
		refreshHeader = new PtrClassicRotateMoveHeader(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		headerLayout.addView(refreshHeader, params);
		refreshLayout.addPtrUIHandler(refreshHeader);
		
		adapter.ownerView = this;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickProxy(this));

		tabIndex = viewParam.index;

		ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) contentStateLayout
				.getLayoutParams();
		// Moves the state view below the header so Empty, Loading and error states leave the
		// header visible.
		params2.topMargin = headerHeight;
		contentStateLayout.setLayoutParams(params2);
	}

}
