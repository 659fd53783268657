/*
 * Shows the videos a given user has liked in a grid, fetched page by page through
 * API_Comment.getLikedFeeds with the "video" type. The view acts as its own pull handler and item
 * click listener. A pull calls refresh, onLoadNextPage requests later pages, and both deliver to
 * responseCallback. The callback uses the shared pageIndex to decide between replacing and
 * appending grid items. init must run before any request because it reads userBean from the view
 * parameters.
 */
package com.alvivel.android.view.mine.subpage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.VideoGridAdapter;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.FeedBean;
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
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.GridViewWithHeaderAndFooter;
import org.lorralix.widget.cobe.PtrGridLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MyLikeVideoInnerView extends BaseListView implements AdapterView.OnItemClickListener {
	/**
	 * Created along with the view; init later links it to this view and to the grid.
	 */
	VideoGridAdapter adapter =new VideoGridAdapter(getContext());
	UserBean userBean;
	
	public MyLikeVideoInnerView(Context context, ViewParam vp) {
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
	private GridViewWithHeaderAndFooter gridView;
	PtrGridLayout refreshLayout;
	
	private void initViews() {
		emptyView = findViewById(R.id.empty_view);
		emptyIcon = (ImageView) findViewById(R.id.empty_icon);
		emptyTitle = (TextView) findViewById(R.id.empty_title);
		emptyMessage = (TextView) findViewById(R.id.empty_message);
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
		refreshLayout = (PtrGridLayout) findViewById(R.id.refresh_gridview);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		loadingView = findViewById(R.id.loading_view);
	}
	
	@Override
	protected void showContentState(ContentStateType state, int errCode, String errMsg) {
		if (contentStateLayout != null) {
			String ms = errMsg;
			if (StringUtil.isEmpty(errMsg)) {
				if (state == ContentStateLayout.ContentStateType.Empty) {
					ms = RT.getString(R.string.msg_video_empty);
				}
			}
			contentStateLayout.showState(state, errCode, ms);
		}
	}
	
	@Override
	public void onContentStateClick(ContentStateType s, View v) {
		super.onContentStateClick(s, v);
		// Tapping an error state retries with refresh; taps on the loading or empty state get only
		// the base handling.
		if(s!=ContentStateType.Loading&&s!=ContentStateType.Empty)refresh();
	}
	
	@Override
	public void init() {
		setContentView(R.layout.activity_my_collection_video);
		initViews();
		// This view receives the pull and load-next-page callbacks defined below.
		refreshLayout.setPullHandler(this);
		userBean = (UserBean) viewParam.data;
		emptyLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		adapter.ownerView=this;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickProxy(this));
	}
	
	int pageIndex = 0;
	int pageSize = 20;
	
	/* 请求 */
	@Override
	public void refresh() {
		// Covers the grid with the loading state only on the first load or when a state page is
		// already up, then restarts from page 0.
		if(!isLoaded()||isContentStateShowing())showContentState(ContentStateType.Loading,0,null);
		pageIndex = 0;
		API_Comment.getLikedFeeds(userBean.id, "video", pageIndex, pageSize, responseCallback, !isLoaded());
		super.refresh();
	}
	
	/**
	 * 返回字符串标记
	 */
	@Override
	public String getTagName() {
		return "MyLikeVideoInnerView";
	}
	
	@Override
	public void onLoadNextPage(LoadMoreContainer l) {
		// Asks for the page in pageIndex, which the last successful response already advanced; the
		// final argument is false, unlike the first load in refresh.
		API_Comment.getLikedFeeds(userBean.id, "video", pageIndex, pageSize, responseCallback, false);
	}
	
	@Override
	public void onPullRefresh(PtrFrameLayout frame) {
		refresh();
	}
	
	@Override
	public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
		// Tests the grid itself, rather than the content view passed in, to decide whether a pull
		// may start.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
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
		public void onResponse(JSONObject consultant, int code, String msg, boolean isCache) {
			hideContentState();
			refreshLayout.refreshComplete();
			// The footer is first reset with both flags false; on success it is set again with the
			// computed next-page flag, so a failed response leaves these false flags in place.
			refreshLayout.loadMoreFinish(false, false);
			if (consultant != null && code==0) {
				int total = consultant.optInt("total");
				ArrayList<FeedBean> list = FeedBean.parseList(consultant.optJSONArray("feeds"));
				ArrayList<ListStateItem> listmodel = new ArrayList<ListStateItem>();
				if(list!=null){
					for (FeedBean item : list) {
						listmodel.add(new ListStateItem(item,0));
					}
				}
				// Page 0 clears the grid and invalidates the old data set; later pages append and
				// only notify a change.
				if (pageIndex == 0) {
					adapter.clear();
					adapter.addItems(listmodel);
					adapter.notifyDataSetInvalidated();
					if(listmodel == null || listmodel.size() == 0){
						showContentState(ContentStateType.Empty,0,null);
					}
				} else {
					adapter.addItems(listmodel);
					adapter.notifyDataSetChanged();
				}
				// More pages need total above pageSize, earlier pages below total, and live rather
				// than cached data; for example, total 45 on the first page gives 20<45 and 0<45,
				// so pageIndex becomes 1.
				boolean isCanLoadNextPage = (pageSize<total&&pageIndex*pageSize<total&&!isCache);
				refreshLayout.loadMoreFinish(false, isCanLoadNextPage);
				if(isCanLoadNextPage)pageIndex++;
			} else {
				// An error page appears only when the first page fails on an empty grid, with code
				// -2 picking the network error state; a failed later page keeps the listed items.
				if(pageIndex == 0&&adapter.getCount()==0){
					ContentStateType exceptionStyle = code== -2 ? ContentStateType.NetErr : ContentStateType.LoadErr;
					showContentState(exceptionStyle,0,null);
				}
			}
		}
		
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
		try {
			ListStateItem item = (ListStateItem) adapter.getItem(p);
			// Clicks on positions without a FeedBean, such as a null entry, are ignored.
			if(item!=null&&item.data!=null&&item.data instanceof FeedBean){
				final FeedBean comment = (FeedBean) item.data;
				ArrayList<ListStateItem> datas = adapter.getItems();
				if (!comment.isHide&&!comment.isFlagged) {
					int index = datas.indexOf(item);
					// The bucket opens on the full item list at this entry's position.
					ViewGT.openFeedBucketFromItems(getController(), datas, index);
				} else {
					ToastHelper.show("内容不存在");
					// Hidden or flagged entries show a notice and are removed as an object rather
					// than by position.
					adapter.removeItem(item);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
