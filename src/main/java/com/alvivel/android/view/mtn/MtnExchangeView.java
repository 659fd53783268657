/*
 * Shows a recycler list of MTN exchange orders, keeping only orders whose state is 2, and copies
 * an order's CD key to the clipboard when it is tapped. refresh resets page to 0 and requests the
 * first page with API_Order.getOrderList, and the adapter's load-more callback requests the
 * current page. responseHandler replaces or appends the filtered rows and drives the adapter's
 * load-more footer. init must run first, since it creates the adapter that the callback and clicks
 * use.
 */
package com.alvivel.android.view.mtn;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.ExChangeAdapter;
import com.alvivel.android.logic.api.API_Order;
import com.alvivel.android.logic.bean.MtnOrderBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.GridSpacingItemDecoration;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseRecyclerView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MtnExchangeView extends BaseRecyclerView {
	
	/** 适配器 */
	ExChangeAdapter adapter;
	
	/**
	 * Next page to request; it advances only when a response allows more.
	 */
	int page = 0;
	
	int pageSize = 20;
	
	public MtnExchangeView(Context context, ViewParam params) {
		super(context, params);
	}
	
	/** 数据加载回调 */
	JSONResponse responseHandler = new JSONResponse() {
		
		@SuppressWarnings("unchecked")
		public void onResponse(final JSONObject json, int errCode, final String msg, boolean cache) {
			hideContentState();
			refreshLayout.refreshComplete();

			if (json != null && errCode == 0) {
				// total counts orders on the server before the state filter, so a page can add
				// fewer than pageSize rows, or none, while load-more stays on.
				final int total = json.optInt("total");
				final ArrayList<MtnOrderBean> list = MtnOrderBean.parseList(json.optJSONArray("list"));
				
				final ArrayList<MtnOrderBean> itemArray = new ArrayList<MtnOrderBean>();
				if (list != null) {
					for (MtnOrderBean obj : list) {
						if (obj.state == 2)//只保留状态为2的订单
							itemArray.add(obj);
					}
				}
				
				if (page == 0) {
					adapter.setNewData(itemArray);
					
					// Emptiness is judged after filtering, so a first page whose orders all have
					// other states shows the Empty prompt.
					if (itemArray == null || itemArray.size() == 0) {
						showContentState(ContentStateType.Empty, 0, null);
					}
				} else {
					adapter.addData(itemArray);
				}
				
				// With total 30 and pageSize 20, page 0 gives 0<30 and moves to page 1; page 1
				// gives 20<30, so the footer stays and page becomes 2.
				boolean canLoadMore = (pageSize < total && page * pageSize < total && cache == false);
				if (canLoadMore) {
					adapter.setEnableLoadMore(true);
					adapter.loadMoreComplete();
				} else {
					// loadMoreEnd(true) ends paging and hides the end-of-list footer.
					adapter.loadMoreEnd(true);
				}
				
				if (canLoadMore)
					page ++;
			} else {
				// Rows already shown survive a failure, and the footer offers the page again. An empty
				// first page shows NetErr for -2, otherwise LoadErr, and turns load-more off.
				if (page == 0 && adapter.getItemCount() == 0) {
					final ContentStateType stateType = errCode == -2 ? ContentStateType.NetErr
							: ContentStateType.LoadErr;
					showContentState(stateType, 0, null);
					
					adapter.setEnableLoadMore(false);
				} else {
					adapter.loadMoreFail();
				}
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
		// Tapping any state other than Loading or Empty retries with a full refresh.
		if (stateType != ContentStateType.Loading && stateType != ContentStateType.Empty) {
			refresh();
		}
	}
	
	@Override
	public void onPullRefresh(PtrFrameLayout ptr) {
		refresh();
	}

	@Override
	public boolean canPullToRefresh(PtrFrameLayout ptr, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(ptr, content, header);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		
		page = 0;
		
		// !isLoaded() goes as the last argument, so only requests made before the first load
		// differ; onLoadMoreRequested always passes false.
		API_Order.getOrderList(page, pageSize, responseHandler, !isLoaded());
		
		super.refresh();
	}

	@Override
	public Object getTag() {
		return getViewTag();
	}
	
	@Override
	public String getViewTag() {
		return "MtnExchangeView";
	}
	
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		
		try {
			DLOG.d("devlog", "mOnItemClickListener p=" + position);
			// The adapter parameter hides the field, so the item comes from the adapter that was
			// tapped. Any exception, such as a failed cast, is swallowed and the tap does nothing.
			final MtnOrderBean item = (MtnOrderBean)adapter.getItem(position);
			// Only rows with a non-empty key copy anything, and the key is trimmed first.
			if (item != null && !StringUtil.isEmpty(item.cdKey)) {
				StringUtil.copyToClipboard(getContext(), item.cdKey.trim());
				
				ToastHelper.show("CDKEY已复制");
			}
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onLoadMoreRequested() {
		API_Order.getOrderList(page, pageSize, responseHandler, false);
	}

	@Override
	public void init() {
		super.init();
		
		recyclerView.setItemAnimator(null);
		final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
		layoutManager.setOrientation(OrientationHelper.VERTICAL); 
		recyclerView.setLayoutManager(layoutManager);
		
		// Rows get 15dp above and below and 10dp at the sides, converted to pixels for the
		// decoration.
		final int top = PhoneUtil.dip2px(15.0F, getContext());
		final int bottom = top;
		final int left_right = PhoneUtil.dip2px(10f, getContext());
		
		GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(
				1,
				1,
				left_right,
				0,
				left_right,top,bottom,top);
		
		recyclerView.addItemDecoration(itemDecoration);

		adapter = new ExChangeAdapter(R.layout.adapter_mtn_item);
		adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
		recyclerView.setAdapter(adapter);
		
		adapter.setOnItemClickListener(this);
		adapter.setEnableLoadMore(true);
		adapter.setPreLoadNumber(5);//当列表滑动到倒数第n个Item的时候
		// Binds load-more to this recyclerView; onLoadMoreRequested then fetches the current page.
		adapter.setOnLoadMoreListener(this, recyclerView);
	}
	
}
