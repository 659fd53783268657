/*
 * Shows the feeds a given user has liked in a two-column staggered grid, fetched page by page
 * through API_Comment.getLikedFeeds with the "feed" type. init builds the views and reads the user
 * from the view parameters. It also wires up pull-to-refresh, item clicks and load-more. refresh
 * and the load-more listener both send requests to the one responseCallback, which uses the shared
 * pageIndex to tell a first page from a later one. init must run before any request, because
 * requests read userBean.id and the callback uses the adapter and the refresh layout.
 */
package com.alvivel.android.view.mine.subpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener;
import com.alvivel.android.R;
import com.alvivel.android.adapter.WaterfallArticleAdapter;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.StaggeredSpacingItemDecoration;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class MyLikeFeedInnerView extends BaseView {
	/**
	 * Holds ListStateItem entries that wrap FeedBean objects; the first page replaces them and
	 * later pages are appended.
	 */
	WaterfallArticleAdapter adapter;
	
	PtrClassicFrameLayout refreshLayout;
	private RecyclerView recyclerView;
	UserBean userBean;
	
	public MyLikeFeedInnerView(Context context, ViewParam vp) {
		super(context, vp);
	}
	
	private View emptyView;
	private ImageView emptyIcon;
	private TextView emptyTitle;
	private TextView emptyMessage;
	private ImageView emptyImage;
	private LinearLayout emptyLayout;
	private RelativeLayout contentLayout;
	private View loadingView;
	
	private void initViews() {
		emptyView = findViewById(R.id.empty_view);
		emptyIcon = (ImageView) findViewById(R.id.empty_icon);
		emptyTitle = (TextView) findViewById(R.id.empty_title);
		emptyMessage = (TextView) findViewById(R.id.empty_message);
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		recyclerView = (RecyclerView) findViewById(R.id.rv_collection_list);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		loadingView = findViewById(R.id.loading_view);
	}
	
	@Override
	public void init() {
		setContentView(R.layout.activity_my_collection_feed);
		initViews();
		// The view parameter must carry a UserBean; any other type fails this cast.
		userBean = (UserBean) viewParam.data;
		emptyLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		refreshLayout.setPtrHandler(refreshHandler);
		recyclerView.setItemAnimator(null);
		// Two vertical columns; spanCount below repeats this span of 2 for the spacing decoration.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
		int spanCount = 2;
		// Sizes are given in dp and converted to pixels for the device: 10dp between items and
		// 15dp for both edge arguments.
		int spacing = PhoneUtil.dpToPx(10.0F, getContext());
		int edge = PhoneUtil.dpToPx(15.0F, getContext());
		
		StaggeredSpacingItemDecoration decoration = new StaggeredSpacingItemDecoration(spanCount, spacing, edge, edge);
		recyclerView.addItemDecoration(decoration);

		adapter = new WaterfallArticleAdapter(R.layout.item_waterfall_article);
		adapter.openLoadAnimation(3);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
		adapter.setEnableLoadMore(true);
		// Load-more fires through the listener once the list comes within 5 items of its end;
		// refresh switches it off while a first page is in flight.
		adapter.setPreLoadNumber(5);
		adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
	}
	
	PtrHandler refreshHandler = new PtrHandler(){

		@Override
		public void onPullRefresh(PtrFrameLayout frame) {
			refresh();
		}

		@Override
		public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
		
	};
	
	OnItemClickListener itemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int p) {
			try {
				DLOG.log("debug","mOnItemClickListener p="+p);
				// datas is the adapter's own list, so the index found in it is both the position
				// handed to the bucket and the one removed below.
				ArrayList<ListStateItem> datas = (ArrayList<ListStateItem>) MyLikeFeedInnerView.this.adapter.getData();
				final ListStateItem item = (ListStateItem) adapter.getItem(p);
				final FeedBean comment = (FeedBean) item.data;
				int index = datas.indexOf(item);
				// Only entries that are neither hidden nor flagged open the feed bucket at their
				// place in the full list; others show a notice and are dropped from the list.
				if (!comment.isHide&&!comment.isFlagged) {
					ViewGT.openFeedBucketFromItems(getController(), datas, index);
				} else {
					ToastHelper.show("内容不存在");
					MyLikeFeedInnerView.this.adapter.remove(index);
					MyLikeFeedInnerView.this.adapter.notifyDataSetChanged();
				}
				
			} catch (Exception e) {
				// Any failure in the handler, such as an item whose data is not a FeedBean, is
				// printed and the click is ignored.
				e.printStackTrace();
			}
		}
		
	};
	
	RequestLoadMoreListener loadMoreListener = new RequestLoadMoreListener() {
		@Override
		public void onLoadMoreRequested() {
			// Requests the page held in pageIndex, which the callback already advanced after the
			// previous page; the final argument is false here, while refresh passes true only
			// before the view has first loaded.
			API_Comment.getLikedFeeds(userBean.id, "feed", pageIndex, pageSize, responseCallback, false);
		}
	};
	
	
	/**
	 * pageIndex is the zero-based page to ask for next; 0 marks a first-page load, whose response
	 * replaces the list.
	 */
	int pageIndex = 0;
	int pageSize = 20;
	
	/* 请求 */
	@Override
	public void refresh() {
		// The loading state covers the screen only on the first load or while a state page is
		// already up; a pull on a filled list keeps the items visible.
		if(!isLoaded()||isContentStateShowing())showContentState(ContentStateType.Loading,0,null);
		pageIndex = 0;
		// Load-more is switched off so the footer cannot request a later page while the reset is
		// pending; the callback switches it back on when more pages remain.
		adapter.setEnableLoadMore(false);
		API_Comment.getLikedFeeds(userBean.id, "feed", pageIndex, pageSize, responseCallback, !isLoaded());
		super.refresh();
	}
	
	/**
	 * 返回字符串标记
	 */
	@Override
	public String getTagName() {
		return "MyLikeFeedInnerView";
	}
	

	/**
	 * 返回界面标记
	 */
	@Override
	public Object getTag() {
		return getTagName();
	}
	
	JSONResponse responseCallback = new JSONResponse() {
	    @Override
	    public void onResponse(JSONObject json,int code,String msg,boolean isCache) {
	    	// Every response, successful or not, first clears any state page and ends the
	    	// pull-to-refresh header.
	    	hideContentState();
	    	refreshLayout.refreshComplete();
	        if (json != null&&code==0) {
        		int total = json.optInt("total");
        		ArrayList<FeedBean> shops = FeedBean.parseList(json.optJSONArray("feeds"));
        		ArrayList<ListStateItem> listmodel = new ArrayList<ListStateItem>();
        		if(shops!=null){
        			for (FeedBean item : shops) {
        				listmodel.add(new ListStateItem(item,0));
        			}
        		}
        		// A zero pageIndex means this response answers refresh, so the data is replaced
        		// and an empty result shows the empty state.
        		if (pageIndex == 0) {
        			adapter.setNewData(listmodel);
	            	if(listmodel == null || listmodel.size() == 0){
	            		showContentState(ContentStateType.Empty,0,null);
	            	}
	            } else {
	            	adapter.addData(listmodel);
	            }
        		// More pages are offered only when total exceeds one page, the pages before this
        		// one fall short of total, and the data is not from cache; for example, total 15
        		// with pageSize 20 fails the first test, so loading ends after the first page.
        		boolean isCanLoadNextPage = (pageSize<total&&pageIndex*pageSize<total&&!isCache);
        		if (isCanLoadNextPage) {
        			adapter.setEnableLoadMore(true);
        			adapter.loadMoreComplete();
				} else {
					// Passing true hides the load-more footer instead of showing an end-of-list
					// footer.
					adapter.loadMoreEnd(true);
				}
	            // pageIndex advances only when another page will be asked for, so a final page
	            // leaves it unchanged.
	            if(isCanLoadNextPage)pageIndex++;
	        } else {
	            // A failure shows an error page only when nothing is listed, so a failed load-more
	            // keeps the current items and its footer offers the page again. Code -2 selects the
	            // network error state; any other failure selects the load error state.
	            if(pageIndex == 0&&adapter.getItemCount()==0){
	            	ContentStateType exceptionStyle = code== -2 ? ContentStateType.NetErr : ContentStateType.LoadErr;
	            	showContentState(exceptionStyle,0,null);
	            	adapter.setEnableLoadMore(false);
	            } else {
	            	adapter.loadMoreFail();
	            }
	        }
	    }
	};
}
